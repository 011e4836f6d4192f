/*
 * Sets the title from the extra, then sends one request. Its listener shows the spinner on start,
 * fills text01 on success and toasts on failure.
 */
package com.brasadex.m_rv;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.util.CMessage;
import com.android.util.HtmlTextUtil;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.xml.BllAbout;

/**
 * Help or about text. The "data" extra ("help" or "about") is the config key sent to the server;
 * the returned text is rendered as HTML.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Any value other than "help", null included, gets the about title.
		String data = getIntent().getStringExtra("data");
		((TextView) findViewById(R.id.title)).setText("help".equals(data) ? "帮助" : "关于");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		PostUtil.configAbout(data, new PostUtil.PostListenr() {
			@Override
			public void success(Object obj) {
				// The answer can arrive after the screen has closed; its views are then left
				// alone.
				if (isFinishing())
					return;
				waittingDialog.dismiss();
				BllAbout bll = (BllAbout) obj;
				// Empty text keeps the layout's own content.
				if (!Utils.isEmpty(bll.data))
					HtmlTextUtil.setText(AboutActivity.this, (TextView) findViewById(R.id.text01), bll.data);
			}

			@Override
			public void start() {
				waittingDialog.setMessage("正在加载");
				waittingDialog.show();
			}

			@Override
			public void fail(Object... obj) {
				// This toast shows for any failure, and no retry is offered.
				waittingDialog.dismiss();
				CMessage.Show(AboutActivity.this, "加载失败");
			}
		});
	}
}
