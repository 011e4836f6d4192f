// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not on Maven Central. Each marker
// added becomes a small ImageView child of the MapView (tagged with its Marker); a tap on it
// hands the Marker to the OnMarkerClickListener. clear() removes them; the last map status is
// kept as the centre MapView lays the markers out around.
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private OnMarkerClickListener listener;
	MapStatusUpdate status;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.listener = listener;
	}

	public Marker addOverlay(OverlayOptions options) {
		MarkerOptions markerOptions = (MarkerOptions) options;
		final Marker marker = new Marker(markerOptions.position);
		ImageView icon = new ImageView(mapView.getContext());
		icon.setImageResource(markerOptions.icon.resId);
		icon.setTag(marker);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onMarkerClick(marker);
				}
			}
		});
		mapView.addView(icon, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT));
		return marker;
	}

	public void clear() {
		mapView.removeAllViews();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		status = update;
		mapView.requestLayout();
	}
}
