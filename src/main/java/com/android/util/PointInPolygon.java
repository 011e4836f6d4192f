/*
 * Tests an integer point against a polygon whose last vertex links back to the first.
 */
package com.android.util;

import com.brasadex.bean.Point;

public class PointInPolygon {
	// 射线法判断点是否在多边形内，多边形未绘制（含null）时返回false
	public static boolean isInPolygon(Point p, Point[] polygon) {
		if (p == null || polygon == null || polygon.length < 3) {
			return false;
		}
		for (Point point : polygon) {
			if (point == null) {
				return false;
			}
		}
		boolean inside = false;
		for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
			Point a = polygon[i];
			Point b = polygon[j];
			// Straddling the point's y rules out a zero divisor. Square
			// (0,0),(10,0),(10,10),(0,10) with point (5,5): only the x=10 edge lies to the right,
			// giving one crossing, so the point is inside.
			if ((a.y > p.y) != (b.y > p.y)
					&& p.x < (double) (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) {
				inside = !inside;
			}
		}
		return inside;
	}
}
