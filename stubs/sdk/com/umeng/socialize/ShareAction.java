// Stand-in for the Umeng social SDK (com.umeng.socialize), which is not on Maven Central and no
// platform app is here: open() shares nothing and answers onResult, on the main thread, with the
// first platform of the display list. Text, link and image are not kept.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private UMShareListener[] listeners = new UMShareListener[0];

	public ShareAction(Activity activity) {
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		return this;
	}

	public ShareAction setListenerList(UMShareListener... list) {
		listeners = list;
		return this;
	}

	public void open() {
		if (displayList.length == 0) {
			return;
		}
		final SHARE_MEDIA platform = displayList[0];
		final UMShareListener[] list = listeners;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (UMShareListener listener : list) {
					listener.onResult(platform);
				}
			}
		});
	}
}
