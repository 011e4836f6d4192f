// Stand-in for the Baidu Location SDK (com.baidu.location), which is not on Maven Central and has
// no way to locate here. start() hands the registered listener, on the main thread, one network
// fix (type 161) whose city is the setting R.string.location_city, a city the server knows.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BDLocationListener listener;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onReceiveLocation(new BDLocation(BDLocation.TypeNetWorkLocation,
						context.getString(com.brasadex.m_rv.R.string.location_city)));
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		handler.post(deliver);
	}

	public void stop() {
		handler.removeCallbacks(deliver);
	}
}
