// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not on Maven Central: a new map
// centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
