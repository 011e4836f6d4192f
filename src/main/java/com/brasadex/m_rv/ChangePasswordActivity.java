/*
 * Lets the user change a password. The two fields are sent as entered to PostUtil.changePassword,
 * with the inherited waiting dialog shown while the request runs and closed on success or failure;
 * success also closes the screen. The text01 link closes this screen and opens
 * RetrievePasswordActivity instead.
 */
package com.brasadex.m_rv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.util.CMessage;
import com.android.util.PostUtil;

public class ChangePasswordActivity extends BaseActivity{
	
	EditText ed01,ed02;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        ((TextView)findViewById(R.id.title)).setText("修改密码");
        ((TextView)findViewById(R.id.action_text)).setText("完成");
        ed01 = (EditText)findViewById(R.id.ed01);
        ed02 = (EditText)findViewById(R.id.ed02);
        findViewById(R.id.back).setOnClickListener(onClickListener);
        findViewById(R.id.text01).setOnClickListener(onClickListener);
        findViewById(R.id.action).setOnClickListener(onClickListener);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:ChangePasswordActivity.this.finish();
				break;
			case R.id.text01:{
				// finish() only schedules closing, so the following startActivity still runs, and
				// this screen is not left under the retrieve screen.
				ChangePasswordActivity.this.finish();
				Intent intent = new Intent(ChangePasswordActivity.this, RetrievePasswordActivity.class);
				startActivity(intent);
			}
				break;
			case R.id.action:{
				// No local checks are made: empty or differing inputs go straight to the request,
				// with ed01 passed first and ed02 second.
				PostUtil.changePassword(ed01.getText().toString(), ed02.getText().toString(), new PostUtil.PostListenr() {
					@Override
					public void success(Object obj) {
						if(!isFinishing()){
							CMessage.Show(ChangePasswordActivity.this, "修改密码成功");
							waittingDialog.dismiss();
							finish();
						}
					}
					@Override
					public void start() {
						waittingDialog.setMessage("正在修改密码");
						waittingDialog.show();
					}
					@Override
					public void fail(Object... obj) {
						// Unlike success, failure does not check isFinishing before touching the
						// dialog.
						waittingDialog.dismiss();
						CMessage.Show(ChangePasswordActivity.this, "修改密码失败");
					}
				});  
			}
				break;
			default:
				break;
			}
		}
	};

}
