/*
 * Sends a profile-modify request. The response is used only for the inherited result, as
 * StartDocument adds nothing to the BllXmlPull step and GetData drops any exception silently.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

public class BllUserModify extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public BllUserModify() {
	}
	
	@Override
	public int getSize() {
		return 0;
	}

	public void GetData(Context context, String request) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getUserModifyUrl(), request));
		} catch (Exception e) {
			
		}
		
	}

	@Override
    public void StartDocument() throws Exception {
    	super.StartDocument();
    }
}
