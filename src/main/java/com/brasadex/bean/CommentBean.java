/*
 * Holds one comment: its text, its creation time and its author, whose UserBean starts non-null.
 */
package com.brasadex.bean;

import java.io.Serializable;

public class CommentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String content;
	public long created_at;
	public UserBean userBean = new UserBean();
}
