// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not on Maven Central. The drawable is
// loaded by the marker's ImageView (setImageResource) when BaiduMap adds it, since no Context is
// passed here.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
