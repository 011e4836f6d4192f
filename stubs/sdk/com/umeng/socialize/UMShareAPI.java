// Stand-in for the Umeng social SDK (com.umeng.socialize), which is not on Maven Central and no
// platform app is here: doOauthVerify authorizes at once, answering onComplete on the main thread
// with a fixed account per platform (WeChat: openid "wx_openid_demo", Weibo: uid "wb_uid_demo";
// access_token "token"), so the same account recurs.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

	private UMShareAPI() {
	}

	public static UMShareAPI get(Context context) {
		return new UMShareAPI();
	}

	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		final Map<String, String> data = new HashMap<String, String>();
		if (platform == SHARE_MEDIA.SINA) {
			data.put("uid", "wb_uid_demo");
		} else {
			data.put("openid", "wx_openid_demo");
		}
		data.put("access_token", "token");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, 0, data);
			}
		});
	}

	// Nothing comes back through activity results here.
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
