/*
 * Keeps one shared instance, and each getInstance call overwrites its context and WAP type list,
 * so every holder sees the last caller's values. needWapProxy checks the active network against
 * those types. getProxyByHttpHost builds the host from the system's default proxy.
 */
package com.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.HttpHost;

/**
 * 运营商WAP接入点的代理
 */
public class WapProxy {

	private static WapProxy instance;
	private Context context;
	private String[] wapTypes;

	public static WapProxy getInstance(Context context, String[] wapTypes) {
		if (instance == null) {
			instance = new WapProxy();
		}
		instance.context = context;
		instance.wapTypes = wapTypes;
		return instance;
	}

	// 当前为移动网络且接入点是WAP时需要代理
	public boolean needWapProxy() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || info.getExtraInfo() == null) {
			return false;
		}
		// APN names match case-insensitively, and a match still needs a system default proxy host.
		for (String type : wapTypes) {
			if (type.equalsIgnoreCase(info.getExtraInfo())) {
				return Proxy.getDefaultHost() != null;
			}
		}
		return false;
	}

	public HttpHost getProxyByHttpHost() {
		return new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
	}
}
