// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not on Maven Central: a marker icon,
// held as the drawable resource it comes from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
