package com.android.lbs.util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.brasadex.m_rv.app.App;

/**
 * Locates once through the Baidu location client. The client delivers on the main thread, so the
 * listener may touch views; the client stops itself after the first delivery, or when the caller
 * stops the client it gets back.
 */
public class BaiduLoationUtil {

	public static LocationClient statrtLocation(final BDLocationListener listener) {
		final LocationClient client = new LocationClient(App.getInstance());
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				client.stop();
				listener.onReceiveLocation(location);
			}
		});
		client.start();
		return client;
	}
}
