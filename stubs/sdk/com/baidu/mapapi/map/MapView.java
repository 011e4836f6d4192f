// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not on Maven Central: a plain view
// with no map tiles. It holds a BaiduMap and places the markers' icons (its children) around the
// last map status' centre (or the first marker), scaled so that the farthest marker stays inside.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	// Nothing to start, stop or release.
	public void onDestroy() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		LatLng centre = map.status != null ? map.status.target : ((Marker) getChildAt(0).getTag()).getPosition();
		double span = 0;
		for (int i = 0; i < count; i++) {
			LatLng p = ((Marker) getChildAt(i).getTag()).getPosition();
			span = Math.max(span, Math.max(Math.abs(p.latitude - centre.latitude), Math.abs(p.longitude - centre.longitude)));
		}
		if (span == 0) {
			span = 1;
		}
		int width = right - left;
		int height = bottom - top;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LatLng p = ((Marker) child.getTag()).getPosition();
			int x = width / 2 + (int) ((p.longitude - centre.longitude) / span * width * 2 / 5);
			int y = height / 2 - (int) ((p.latitude - centre.latitude) / span * height * 2 / 5);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
		}
	}
}
