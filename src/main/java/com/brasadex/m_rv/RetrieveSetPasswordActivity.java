/*
 * Lets the user set a new password with the mobile number passed in by the previous screen. A
 * self-reposting runnable updates text01 once a second: it shows a countdown until 60 seconds have
 * passed since PostUtil.validateTime, then shows a resend label. text01 requests a new code, and
 * text02 submits the reset through PostUtil.retrievePassword. onDestroy cancels the runnable.
 */
package com.brasadex.m_rv;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.util.CMessage;
import com.android.util.PostUtil;

/**
 * 设置新密码
 * 
 */
public class RetrieveSetPasswordActivity extends BaseActivity {
	TextView text_hint;
	EditText ed01, ed02;
	TextView text01, text02;
	String mobile_number;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_set_password);
		// The launching intent must carry extras with "mobile_number", as RetrievePasswordActivity
		// provides.
		mobile_number = getIntent().getExtras().getString("mobile_number");
		((TextView)findViewById(R.id.title)).setText("设置新密码");
		text_hint = (TextView)findViewById(R.id.text_hint);
		text_hint.setText("验证码已发送至手机 "+mobile_number);
		ed01 = (EditText)findViewById(R.id.ed01);
		ed02 = (EditText)findViewById(R.id.ed02);
		text01 = (TextView)findViewById(R.id.text01);
		text02 = (TextView)findViewById(R.id.text02);
		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.text01).setOnClickListener(onClickListener);
		findViewById(R.id.text02).setOnClickListener(onClickListener);
	
		mHandler.removeCallbacks(pingRunnable);
	    // A zero delay runs the first tick right away, so the countdown label is correct as soon
	    // as the screen opens.
	    mHandler.postDelayed(pingRunnable, 0);
	}

    private Handler mHandler = new Handler();
    private Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
        	// Elapsed milliseconds since PostUtil.validateTime; 60000 marks the end of the
        	// countdown.
        	long waitTime = System.currentTimeMillis()-PostUtil.validateTime;
        	if(waitTime<60000) {
        		text01.setBackgroundResource(R.drawable.button_white_line);
        		text01.setTextColor(getResources().getColor(R.color.text_black_hint));
        		// Integer division truncates, so a waitTime of 12500 gives 12 and shows "48s".
        		text01.setText((60-(waitTime/1000))+"s");
        	} else {
        		text01.setBackgroundResource(R.drawable.button_orange);
        		text01.setTextColor(getResources().getColor(R.color.white));
        		text01.setText("获取验证码");
        	}

        	// Reposts itself every second with no end condition, so onDestroy must remove it.
        	mHandler.removeCallbacks(pingRunnable);
            mHandler.postDelayed(pingRunnable, 1000);
        }
    };

	@Override
	protected void onDestroy() {
		// Removed before destruction so no later tick touches text01 or resources of a destroyed
		// activity.
		mHandler.removeCallbacks(pingRunnable);
		super.onDestroy();
	}
    
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.text01:
				// Requests a new code for the same number; unlike the previous screen, it stays
				// open on success.
				PostUtil.getVerificationCode(mobile_number,new PostUtil.PostListenr() {
					@Override
					public void success(Object obj) {
						if(!isFinishing()) {
							CMessage.Show(RetrieveSetPasswordActivity.this, "验证码已发送");
							waittingDialog.dismiss();
						}
					}
					@Override
					public void start() {
						waittingDialog.setMessage("正在获取验证码");
						waittingDialog.show();
					}
					@Override
					public void fail(Object...obj) {
						waittingDialog.dismiss();
						CMessage.Show(RetrieveSetPasswordActivity.this, "验证码发送失败");
					}
				});
				break;
			case R.id.text02:
				// Sends the number with ed02's text followed by ed01's text, in the parameter
				// order PostUtil.retrievePassword takes.
				PostUtil.retrievePassword(mobile_number, ed02.getText().toString(), ed01.getText().toString(), new PostUtil.PostListenr() {
					@Override
					public void success(Object obj) {
						CMessage.Show(RetrieveSetPasswordActivity.this, "重置密码成功");
						waittingDialog.dismiss();
						// Closes after a successful reset.
						finish();
					}
					@Override
					public void start() {
						waittingDialog.setMessage("正在重置密码");
						waittingDialog.show();
					}
					@Override
					public void fail(Object...obj) {
						waittingDialog.dismiss();
						CMessage.Show(RetrieveSetPasswordActivity.this, "重置密码失败");
					}
				});
			break;
			default:
				break;
			}
		}
	};
}
