/*
 * Holds one mall listing; price and guide_price are strings, so callers must parse them before
 * doing arithmetic.
 */
package com.brasadex.bean;

import java.io.Serializable;

public class MallBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String list_photo_path;
	public String category_id;
	public String title;
	public String price;
	public String guide_price;

}
