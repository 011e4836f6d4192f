/*
 * Sends a playmate-deletion request and keeps the reply's "result" value in result_code.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

public class BllPlaymateDelete extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null when the reply has no "result" key, or when the request or parse fails, because
	 * GetData swallows exceptions.
	 */
	public String result_code;
	
	public void GetData(Context ctx, String getData) {
		try {
			Read(HttpUtil.getData(ctx, UriConfig.getPlaymateDeleteUrl(), getData));
		} catch (Exception e) {
		}
	}

	@Override
	public int getSize() {
		return 0;
	}
	
	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		if (jsonObject.has("result")) {
			result_code = jsonObject.getString("result");
		}
	}

}
