/*
 * Holds a lighter list form of a playmate post: it carries a plain user_id instead of a nested
 * user, and has no photos or comments.
 */
package com.brasadex.bean;

import java.io.Serializable;

/** 列表 */
public class PlaymateMyListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String user_id;
	public String city_id;
	public long end_period;
	public long start_period;
	public long created_at;
	public String type;
	public String comment_count;
}
