/*
 * Holds one photo's id and image path; both start null.
 */
package com.brasadex.bean;

import java.io.Serializable;

public class AlbumBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String path;
}
