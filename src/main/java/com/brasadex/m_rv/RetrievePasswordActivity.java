/*
 * Asks for a password-reset verification code for the mobile number typed into ed, through
 * PostUtil.getVerificationCode. The waiting dialog shows while the request runs. On success the
 * screen closes and opens RetrieveSetPasswordActivity with the number and the code returned in
 * BllGetVerificationCode; on failure it stays open so the user can try again.
 */
package com.brasadex.m_rv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.brasadex.xml.BllGetVerificationCode;

/**
 * 忘记密码
 * 
 */
public class RetrievePasswordActivity extends BaseActivity {
	EditText ed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);
		((TextView)findViewById(R.id.title)).setText("忘记密码");
		ed = (EditText)findViewById(R.id.ed);
		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.text).setOnClickListener(onClickListener);
	}
	

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();		
			break;
		    case R.id.text:
		    	// Declared final so the callback can pass the same number on; it is sent exactly
		    	// as typed.
		    	final String mobile_number = ed.getText().toString();
		    	PostUtil.getVerificationCode(mobile_number,new PostUtil.PostListenr() {
					@Override
					public void success(Object obj) {
						if(!isFinishing()) {
							BllGetVerificationCode bll = (BllGetVerificationCode)obj;
							CMessage.Show(RetrievePasswordActivity.this, "验证码已发送");
							waittingDialog.dismiss();
							// Finishing before the next screen opens means back from the reset
							// screen does not return here.
							finish();
							Intent intent = new Intent(RetrievePasswordActivity.this, RetrieveSetPasswordActivity.class);
							intent.putExtra("mobile_number", mobile_number);
							intent.putExtra("verificationCode", bll.verificationCode);
							startActivity(intent);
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
						CMessage.Show(RetrievePasswordActivity.this, "验证码发送失败");
					}
				});
		    break;
			default:
				break;
			}
		}
	};
}
