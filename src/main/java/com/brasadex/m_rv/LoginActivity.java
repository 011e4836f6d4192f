/*
 * Shows a login form prefilled from a stored account and offers three ways in: a typed account and
 * password sent through PostUtil.login, or WeChat or Weibo authorization through UMShareAPI
 * followed by PostUtil.loginThird. Both login paths end the same way on success. This screen
 * finishes, and then either MainActivity is started or, if MainActivity.isActive is set, an
 * "UPDATA_USERINFO" broadcast is sent instead. A failed third-party login sends the user to
 * RegisterActivity with the prefixed id and access token. onActivityResult must keep forwarding to
 * mShareAPI, because the authorization result reaches umAuthListener only through it.
 */
package com.brasadex.m_rv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CMessage;
import com.android.util.PersistenceDataUtil;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends  BaseActivity
{
	UMShareAPI mShareAPI;
	TextView text01,text02;
	EditText ed01,ed02;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		TextView title_text = (TextView)findViewById(R.id.title);
		title_text.setText("登录");
		TextView action_text = (TextView)findViewById(R.id.action_text);
		action_text.setText("注册");
		
		ed01 = (EditText)findViewById(R.id.ed01);
		ed02 = (EditText)findViewById(R.id.ed02);
		
		//读取账号密码
		String data[] = PersistenceDataUtil.getAccountNumber(getApplication());
		// Accounts beginning with "wechat" or "weibo" are not put into the fields; umAuthListener
		// gives those prefixes to third-party ids. Reading data[1] assumes the stored array holds
		// at least two items.
		if(data != null && !data[0].startsWith("wechat") && !data[0].startsWith("weibo"))
		{
			ed01.setText(data[0]);
	    	ed02.setText(data[1]);
		}
		
		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.text01).setOnClickListener(onClickListener);
		findViewById(R.id.text02).setOnClickListener(onClickListener);
		findViewById(R.id.action).setOnClickListener(onClickListener);
		findViewById(R.id.img01).setOnClickListener(onClickListener);
		findViewById(R.id.img02).setOnClickListener(onClickListener);
				
		mShareAPI = UMShareAPI.get( this );
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.back:
				finish();
				break;
			case R.id.action:
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				startActivity(intent);
				// The login screen closes once registration opens, so backing out of registration
				// does not come back to this instance.
				finish();
				break;
			case R.id.text01://忘记密码
				Intent intent1 = new Intent(LoginActivity.this,RetrievePasswordActivity.class);
				startActivity(intent1);
				break;
			case R.id.text02://登录
				PostUtil.login(ed01.getText().toString(), ed02.getText().toString(), new PostUtil.PostListenr()
				{
					@Override
					public void success(Object obj)
					{
						// The reply can arrive after the screen began closing; in that case
						// nothing is shown or started, and the dialog is left as it is.
						if(!isFinishing())
						{
							waittingDialog.dismiss();
							CMessage.Show(LoginActivity.this, "登录成功");
							// finish() only marks the activity for closing, so the startActivity
							// or sendBroadcast below still runs in this same callback.
							finish();
							
							// MainActivity.isActive is a static flag. When it is false a new
							// MainActivity is opened; otherwise no new instance is created and
							// only the broadcast goes out.
							if(!MainActivity.isActive)
							{
								Intent intent = new Intent(LoginActivity.this,MainActivity.class);
								startActivity(intent);
							}
							else 
							{
								//更新用户信息
								Intent intent = new Intent();
								intent.setAction("UPDATA_USERINFO");
								sendBroadcast(intent);
							}
						}
					}
					@Override
					public void fail(Object... obj)
					{
						waittingDialog.dismiss();
						// The network check decides between the two failure messages. With a
						// connection the failure is shown as a wrong account or password; without
						// one the user is asked to check the network.
						if(Utils.isNetwork(getApplicationContext()))
						{
							CMessage.Show(LoginActivity.this, "账号或密码错误");
						}
						else
						{
							CMessage.Show(LoginActivity.this,"请检查网络后重试");
						}
					}
					@Override
					public void start()
					{
						waittingDialog.setMessage("正在登录");
						waittingDialog.show();
					}
				});
				break;
			case R.id.img01://微信登录
				mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
				//授权成功后，会有回调进行登录
				break;
			case R.id.img02://微博登录
				mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA, umAuthListener);
				break;
			default:
				break;
			}
		}
	};
	
	private UMAuthListener umAuthListener = new UMAuthListener()
	{
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, final Map<String, String> data)
		{
			final String openid;
			// The id comes from "openid" when that key exists and from "uid" otherwise. If either
			// the id or access_token is empty by Utils.isEmpty, no request is made and "data null"
			// is shown.
			if(data.keySet().contains("openid"))
			{
				openid = data.get("openid");
			}
			else
			{
				openid = data.get("uid");
			}
			final String access_token = data.get("access_token");
			if(!Utils.isEmpty(openid) && !Utils.isEmpty(access_token))
			{
				String openid1 = openid;
				// The prefix keeps ids from the two services apart. For example, openid "abc" is
				// sent as "wechatabc" from WEIXIN and as "weiboabc" from SINA; any other platform
				// keeps the bare id.
				if(platform == SHARE_MEDIA.WEIXIN) openid1 = "wechat" + openid;
				if(platform == SHARE_MEDIA.SINA) openid1 = "weibo" + openid;
				final String openid2 = openid1;
				PostUtil.loginThird(openid2, access_token, new PostUtil.PostListenr()
				{
					@Override
					public void success(Object obj)
					{
						if(!isFinishing())
						{
							waittingDialog.dismiss();
							CMessage.Show(LoginActivity.this, "登录成功");
							finish();
							
							if(!MainActivity.isActive)
							{
								Intent intent1 = new Intent(LoginActivity.this,MainActivity.class);
								startActivity(intent1);
							}
							else 
							{
								//更新用户信息
								Intent intent1 = new Intent();
								intent1.setAction("UPDATA_USERINFO");
								sendBroadcast(intent1);
							}
						}
					}
					@Override
					public void start()
					{
						waittingDialog.show();
					}
					@Override
					public void fail(Object... obj)
					{
						// Unlike the password path, there is no network check here. Any failure
						// closes this screen and opens RegisterActivity with the prefixed id and
						// token as the extras "openid" and "access_token".
						waittingDialog.dismiss();
						finish();
						//先注册，再绑定
						Intent intent1 = new Intent(LoginActivity.this,RegisterActivity.class);
						intent1.putExtra("openid", openid2);
						intent1.putExtra("access_token", access_token);
						startActivity(intent1);
					}
				});
			}
			else
			{
				CMessage.Show(getApplicationContext(), "data null");
			}
		}
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t)
		{
			Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onCancel(SHARE_MEDIA platform, int action)
		{
			Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding the share SDK never receives the authorization result, so
		// umAuthListener is never called.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}
}
