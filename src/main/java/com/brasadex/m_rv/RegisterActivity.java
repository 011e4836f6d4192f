/*
 * Collects a mobile number, requests a verification code for it and moves on to
 * RegisterSetPasswordActivity. When started with an openid extra it works in binding mode: it
 * keeps openid and access_token and forwards both to the next screen. Otherwise it runs as plain
 * registration, and the title reflects which mode is active.
 */
package com.brasadex.m_rv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;

/**
 * 注册新用户/绑定手机号
 */
public class RegisterActivity extends BaseActivity {
	String access_token, openid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		TextView title = (TextView) findViewById(R.id.title);
		// The presence of the openid key, not its value, selects binding mode.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("openid")) {
			openid = getIntent().getStringExtra("openid");
			access_token = getIntent().getStringExtra("access_token");
			title.setText("绑定手机号");
		}else{
			title.setText("注册新用户");
		}
		ed = (EditText) findViewById(R.id.ed);
		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.text).setOnClickListener(onClickListener);
	}

	EditText ed;
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.text:{
				// Captured as final so the callback forwards the exact number the code was
				// requested for.
				final String mobile_number=ed.getText().toString();
				PostUtil.getVerificationCode(mobile_number, new PostUtil.PostListenr() {
					@Override
					public void success(Object obj) {
						if(isFinishing())
							return;
						CMessage.Show(RegisterActivity.this, "验证码已发送");
						waittingDialog.dismiss();
						// Finishing before starting the next screen removes this screen from the
						// back stack, so Back from the password step does not return here.
						finish();
						Intent intent = new Intent(RegisterActivity.this, RegisterSetPasswordActivity.class);
						intent.putExtra("mobile_number", mobile_number);
						// Forwarded only in binding mode, so in registration mode the intent
						// carries no openid.
						if (!Utils.isEmpty(openid)) {
							intent.putExtra("openid", openid);
							intent.putExtra("access_token", access_token);
						}
						startActivity(intent);
					}
					
					@Override
					public void start() {
						waittingDialog.setMessage("正在获取验证码");
						waittingDialog.show();
					}
					
					@Override
					public void fail(Object... obj) {
						waittingDialog.dismiss();
						CMessage.Show(RegisterActivity.this, "验证码发送失败");
					}
				});
			}break;
			
			default:
				break;
			}
		}
	};
}
