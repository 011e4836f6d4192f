/*
 * Holds a category that can nest: subcategory holds child categories of the same type and starts
 * empty rather than null.
 */
package com.brasadex.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MallCategoryBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;

	public String title;

	public String list_photo_path;
	public ArrayList<MallCategoryBean> subcategory = new ArrayList<MallCategoryBean>();

}
