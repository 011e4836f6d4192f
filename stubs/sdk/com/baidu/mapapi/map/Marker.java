// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not on Maven Central: a marker on
// the map, keeping the exact position it was added with.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	private final LatLng position;

	Marker(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}
}
