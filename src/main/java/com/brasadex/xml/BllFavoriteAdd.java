/*
 * Adds a favorite and keeps the reply's "result" string in result_code; GetData passes the
 * response to Read, and StartDocument reads the key from the inherited jsonObject.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

public class BllFavoriteAdd extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;

	public String result_code;
	
	/**
	 * Exceptions are dropped, so result_code stays null on a fresh instance when the request or
	 * parse fails.
	 */
	public void GetData(Context context,String param) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getFavoriteAddUrl(), param));
		} catch (Exception e) {
		}
	}
	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		if(jsonObject.has("result")){
			result_code = jsonObject.getString("result");
		}
	}
	@Override
	public int getSize() {
		return 0;
	}

}
