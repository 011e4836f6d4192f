/*
 * Collects the inputs for registering the mobile number passed in the extras and submits them with
 * PostUtil.register. When an "openid" extra is present, the second and third input rows are hidden
 * and fixed text is put into ed02 and ed03 before submitting. A Handler re-posts pingRunnable
 * every second so the resend button shows a 60-second countdown measured from
 * PostUtil.validateTime; onDestroy cancels that loop. Both network calls report through
 * PostListenr start/success/fail, which show and dismiss the inherited waittingDialog.
 */
package com.brasadex.m_rv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.xml.BllUserRegister;

public class RegisterSetPasswordActivity extends BaseActivity {
	/**
	 * Read from the "mobile_number" extra; it is used for the hint text, for resending the code
	 * and for registration.
	 */
	String mobile_number;
	/**
	 * A non-empty openid selects the third-party flow, both here in onCreate and in the text02
	 * handler.
	 */
	String openid;
	String access_token;

	EditText ed01, ed02, ed03;
	TextView text_hint, text01, text02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_set_password);

		mobile_number = getIntent().getExtras().getString("mobile_number");
		TextView title = (TextView) findViewById(R.id.title);
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("openid")) {
			openid = getIntent().getStringExtra("openid");
			access_token = getIntent().getStringExtra("access_token");
			title.setText("验证手机");
			findViewById(R.id.ed_layout2).setVisibility(View.GONE);
			findViewById(R.id.ed_layout3).setVisibility(View.GONE);
		} else {
			title.setText("设置密码");
		}

		text_hint = (TextView) findViewById(R.id.text_hint);
		text_hint.setText("验证码已发送至手机 " + mobile_number);

		ed01 = (EditText) findViewById(R.id.ed01);
		ed02 = (EditText) findViewById(R.id.ed02);
		ed03 = (EditText) findViewById(R.id.ed03);

		text01 = (TextView) findViewById(R.id.text01);
		text02 = (TextView) findViewById(R.id.text02);

		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.text01).setOnClickListener(onClickListener);
		findViewById(R.id.text02).setOnClickListener(onClickListener);

		// Removing any pending post before posting with zero delay starts a single tick loop at
		// once, so the countdown is drawn immediately.
		mHandler.removeCallbacks(pingRunnable);
		mHandler.postDelayed(pingRunnable, 0);
	}

	private Handler mHandler = new Handler();
	private Runnable pingRunnable = new Runnable() {
		public void run() {
			// Example: if validateTime was 25 000 ms ago, waitTime is 25 000 and the button shows
			// "35s"; from 60 000 ms on, it reverts to the orange request button.
			long waitTime = System.currentTimeMillis() - PostUtil.validateTime;
			if (waitTime < 1 * 60 * 1000) {
				text01.setBackgroundResource(R.drawable.button_white_line);
				text01.setTextColor(getResources().getColor(R.color.text_black_hint));
				text01.setText(""+(60 - waitTime / 1000) + "s");
			} else {
				text01.setBackgroundResource(R.drawable.button_orange);
				text01.setTextColor(getResources().getColor(R.color.white));
				text01.setText("获取验证码");
			}
			// The runnable re-posts itself, so the label refreshes once per second until onDestroy
			// removes it.
			mHandler.removeCallbacks(pingRunnable);
			mHandler.postDelayed(pingRunnable, 1 * 1000);
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the self-posting loop, which would otherwise keep touching this activity's views
		// after it is destroyed.
		mHandler.removeCallbacks(pingRunnable);
		super.onDestroy();
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.text01:
				PostUtil.getVerificationCode(mobile_number,
						new PostUtil.PostListenr() {
							@Override
							public void success(Object obj) {
								// A finishing activity returns early here, so neither the toast
								// nor the dialog dismiss runs.
								if (isFinishing())
									return;
								CMessage.Show(RegisterSetPasswordActivity.this, "验证码已发送");
								waittingDialog.dismiss();
							}

							@Override
							public void fail(Object... obj) {
								waittingDialog.dismiss();
								CMessage.Show(RegisterSetPasswordActivity.this, "验证码发送失败");
							}

							@Override
							public void start() {
								waittingDialog.setMessage("正在获取验证码");
								waittingDialog.show();
							}
						});
				break;
			case R.id.text02:
				//如果是自动注册  模拟 新用户和验证码
				if(!Utils.isEmpty(openid)){
					ed02.setText("012345");
					ed03.setText("新用户");
				}
				// The argument order is the mobile number, then ed02, ed01 and ed03, followed by
				// the third-party openid and access_token, which may be null.
				PostUtil.register(mobile_number, ed02.getText().toString(),
						ed01.getText().toString(), ed03.getText().toString(),openid,access_token,
						new PostUtil.PostListenr() {
							@Override
							public void success(Object obj) {
								CMessage.Show(RegisterSetPasswordActivity.this,
										"注册成功");
								waittingDialog.dismiss();
								finish();
								// MainActivity is started only when its static isActive flag is
								// false, so an existing main screen is reused after this activity
								// finishes.
								if (!MainActivity.isActive) {
									Intent intent = new Intent(RegisterSetPasswordActivity.this,
											MainActivity.class);
									startActivity(intent);
								}
							}

							@Override
							public void start() {
								waittingDialog.setMessage("正在注册");
								waittingDialog.show();
							}

							@Override
							public void fail(Object... obj) {
								waittingDialog.dismiss();
								// The failure payload is expected as a BllUserRegister in obj[0].
								// Known server phrases are mapped to local messages, other
								// non-empty messages are shown as they are, and an empty message
								// gets the generic failure text.
								BllUserRegister bll = (BllUserRegister) obj[0];
								if (!Utils.isEmpty(bll.result.message)) {
									if (bll.result.message
											.contains("wrong verification code"))
										CMessage.Show(RegisterSetPasswordActivity.this,
												"错误的验证码");
									else if (bll.result.message
											.contains("has already been taken"))
										CMessage.Show(RegisterSetPasswordActivity.this,
												"手机号已经被注册");
									else
										CMessage.Show(RegisterSetPasswordActivity.this,
												bll.result.message);
								} else{
									CMessage.Show(RegisterSetPasswordActivity.this,"注册失败");
								}
							}
						});
				break;
			default:
				break;
			}
		}
	};

}
