/*
 * Holds one playmate post with its author, photos and comments. The nested UserBean and both lists
 * start non-null, so readers need no null checks unless these are replaced.
 */
package com.brasadex.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PlaymateBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String city_id;
	public String content;
	public String avatar_path;
	public String link;
	/**
	 * The period bounds and created_at are longs and default to 0 when unset.
	 */
	public long end_period;
	public long start_period;
	public long created_at;
	public String type;
	public String comment_count;
	public boolean is_favorite = false;
	public UserBean userBean = new UserBean();
	public ArrayList<AlbumBean> photos = new ArrayList<AlbumBean>();
	public ArrayList<CommentBean> commentBeans = new ArrayList<CommentBean>();
}
