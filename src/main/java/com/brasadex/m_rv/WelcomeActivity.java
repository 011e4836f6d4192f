package com.brasadex.m_rv;

import android.content.Intent;
import android.os.Bundle;

import com.android.util.PersistenceDataUtil;
import com.android.util.PostUtil;

/**
 * Launcher. The first start shows the guide, which comes back here. Afterwards the city list is
 * loaded into App, the saved account logs in again, and the main screen opens when the login has
 * answered either way.
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		if (PersistenceDataUtil.isShowGuide(this)) {
			startActivity(new Intent(this, GuideActivity.class));
			finish();
			return;
		}
		// App starts with the cached city list; BllCityList puts the fresh one into App.
		PostUtil.getCitys(null);

		String data[] = PersistenceDataUtil.getAccountNumber(this);
		if (data == null || data.length < 2) {
			InitMain();
			return;
		}
		PostUtil.PostListenr listenr = new PostUtil.PostListenr() {
			@Override
			public void start() {
			}

			@Override
			public void success(Object obj) {
				InitMain();
			}

			@Override
			public void fail(Object... obj) {
				InitMain();
			}
		};
		// Third-party accounts are stored as [prefixed openid, access_token] (see LoginActivity).
		if (data[0].startsWith("wechat") || data[0].startsWith("weibo"))
			PostUtil.loginThird(data[0], data[1], listenr);
		else
			PostUtil.login(data[0], data[1], listenr);
	}

	private void InitMain() {
		if (isFinishing())
			return;
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
