package com.brasadex.m_rv;

import android.content.Intent;
import android.os.Bundle;

import com.android.util.PersistenceDataUtil;
import com.android.util.PostUtil;

/**
 * Launcher. The first start shows the guide, which comes back here. Afterwards the city list is
 * loaded into App, the mall categories are asked for and the saved account logs in again; the main
 * screen opens when both have answered either way.
 */
public class WelcomeActivity extends BaseActivity {

	/** Requests still to answer before the main screen opens: the mall categories and the login. */
	private int pending = 2;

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
		// FragmentMall builds its rows from App.mallCategoryBeans when MainActivity creates it.
		PostUtil.mallCategory(listenr);
		String data[] = PersistenceDataUtil.getAccountNumber(this);
		if (data == null || data.length != 2) {
			InitMain();
			return;
		}
		// Third-party accounts are stored as [prefixed openid, access_token] (see LoginActivity).
		if (data[0].startsWith("wechat") || data[0].startsWith("weibo"))
			PostUtil.loginThird(data[0], data[1], listenr);
		else
			PostUtil.login(data[0], data[1], listenr);
	}

	private void InitMain() {
		if (--pending > 0 || isFinishing())
			return;
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
