// Stand-in for the Baidu Location SDK (com.baidu.location), which is not on Maven Central: a
// location fix, made only by the stand-in LocationClient.
package com.baidu.location;

public class BDLocation {

	// a network (cell/Wi-Fi) fix
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final String city;

	BDLocation(int locType, String city) {
		this.locType = locType;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}
}
