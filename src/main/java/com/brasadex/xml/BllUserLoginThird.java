/*
 * Logs in through the third-party login URL and makes the response's user the app-wide current
 * user held by App.getInstance().
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.bean.UserBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

public class BllUserLoginThird extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;
	

	public BllUserLoginThird() {
	}
	
	@Override
	public int getSize() {
		return 0;
	}
	
	public void GetData(Context context, String request) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getUserLoginByThirdUrl(), request));
		} catch (Exception e) {
			
		}
		
	}

	@Override
    public void StartDocument() throws Exception {
    	super.StartDocument();
    	UserBean bean = new UserBean();
    	if(jsonObject.has("id")){
			bean.user_id = jsonObject.getString("id");
			System.out.println(bean.user_id);
		}
		if(jsonObject.has("access_token")){
			App.getInstance().access_token = jsonObject.getString("access_token");
		}
		// Always replaces the shared userBean, even with one that has no user_id. The shared
		// access_token is overwritten only when the response includes that key.
		App.getInstance().userBean = bean;
    }
}
