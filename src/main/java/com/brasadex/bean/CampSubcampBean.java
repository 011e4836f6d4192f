/*
 * Holds one sub-camp plot, linked to its camp through camp_id.
 */
package com.brasadex.bean;

import java.io.Serializable;

public class CampSubcampBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String camp_id;
	/**
	 * Both point arrays start with four null slots; each Point must be assigned before it is used.
	 */
	public Point coordinate[] = new Point[4];
	public Point showPosition[] = new Point[4];
	public String[] suitable_cavaran;
	public String proportion;
	public String number;
	public double price;
	public long created_at;
	public long updated_at;
	public int available;// 是否可用

}
