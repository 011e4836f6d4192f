/*
 * Sends a password-change request and records only the success or error outcome in the inherited
 * result, since the StartDocument override adds nothing to the BllXmlPull step. Request failures
 * are caught silently.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

public class BllUserChangePassword extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;
	

	public BllUserChangePassword() {
	}
	
	@Override
	public int getSize() {
		return 0;
	}
	
	public void GetData(Context context, String request) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getChangePasswordUrl(), request));
		} catch (Exception e) {
			
		}
		
	}

	@Override
    public void StartDocument() throws Exception {
    	super.StartDocument();
    }
}
