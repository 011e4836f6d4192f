// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not on Maven Central: a plain
// coordinate pair, kept exactly as given (CampActivity matches markers to camps by equality).
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
