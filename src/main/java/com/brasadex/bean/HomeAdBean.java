package com.brasadex.bean;

import java.io.Serializable;

public class HomeAdBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	/**
	 * [type = ad:广告；
	 * [type = firstpage:首页图片；]
	 * */
	public String type;
	/**
	 * Carries only an image path and a source id, with no title or link.
	 */
	public String photo_path;
	/**
	 * [type = camp :营地；
	 * [type = activity:露营活;
	 * [type = mall:房车;
	 * [type = mall_brand:房车品牌; ]
	 * */
	public String source_id;
}
