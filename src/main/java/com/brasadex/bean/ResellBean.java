/*
 * Holds one resale listing together with its seller's UserBean, its photos and its comments, all
 * created non-null. The period fields and created_at are longs and default to 0.
 */
package com.brasadex.bean;

import java.util.ArrayList;

public class ResellBean {
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String content;// 商品简介
	public String photo_path;
	public String price;
	public String link;
	public UserBean userBean = new UserBean();
	public ArrayList<AlbumBean> photos = new ArrayList<AlbumBean>();
	/** 类型：service：服务：arts：手工艺品 */
	public String type;
	public long start_period;
	public long end_period;
	public long created_at;
	public String camp_subcamp_number;
	public boolean is_favorite = false;
	public ArrayList<CommentBean> comments = new ArrayList<CommentBean>();
}
