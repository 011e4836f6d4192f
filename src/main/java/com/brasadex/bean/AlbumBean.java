package com.brasadex.bean;

/**
 * Photo entry shared by camp, activity, rent, resell and user albums.
 */
public class AlbumBean {
	private static final long serialVersionUID = 1L;

	public String id;
	public String path;
}
