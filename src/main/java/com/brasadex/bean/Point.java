/*
 * Serializable, mutable integer x/y pair, used as a polygon vertex and as a test point.
 */
package com.brasadex.bean;

import java.io.Serializable;

public class Point implements Serializable {
	private static final long serialVersionUID = 1L;

	public int x;
	public int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
