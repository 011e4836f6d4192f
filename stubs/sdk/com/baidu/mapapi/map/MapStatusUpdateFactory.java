// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not on Maven Central. The zoom is
// not kept: MapView scales its markers so that all of them fit.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new MapStatusUpdate(latLng);
	}
}
