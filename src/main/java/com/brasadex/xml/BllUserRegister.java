/*
 * Registers a user and makes the response's user the app-wide current user held by
 * App.getInstance().
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.bean.UserBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

public class BllUserRegister extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;
	

	public BllUserRegister() {
	}
	
	@Override
	public int getSize() {
		return 0;
	}
	
	public void GetData(Context context, String request) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getUserRegisteUrl(), request));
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
		// Runs whether or not id was present, so the shared userBean may end up without a user_id.
		// The shared access_token changes only when the response contains one.
		App.getInstance().userBean = bean;
    }
}
