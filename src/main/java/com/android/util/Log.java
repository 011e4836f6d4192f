/*
 * Writes error-level log lines in debug builds only; release builds drop them.
 */
package com.android.util;

import com.brasadex.m_rv.BuildConfig;

public class Log {
	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			android.util.Log.e(tag, msg);
		}
	}
}
