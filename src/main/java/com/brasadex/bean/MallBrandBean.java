/*
 * Holds one brand record, which is also embedded in RentBean, with a long creation time.
 */
package com.brasadex.bean;

import java.io.Serializable;

public class MallBrandBean implements Serializable{
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String country;
	public String intro;
	public long created_at;
}
