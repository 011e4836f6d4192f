/*
 * Holds one food menu item; category_id and num are ints and price is a double, unlike the string
 * prices in other beans.
 */
package com.brasadex.bean;

import java.io.Serializable;

public class FoodBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	/** 类别：all-荤素主食：main-主食：meat-荤菜：vegetable-素菜：tofu-豆制素食：bar-酒吧 */
	public String type;
	public String title;
	public int category_id;
	public int num;
	public double price;
	public String photo_path;
}
