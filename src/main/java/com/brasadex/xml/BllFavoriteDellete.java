/*
 * Sends a favorite-delete request and keeps the server's "result" value as a string. GetData posts
 * xmlData to the delete URL and hands the reply to Read.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

public class BllFavoriteDellete extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;
	public String result_code;

	public void GetData(Context context, String xmlData) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getFavoriteDeleteUrl(), xmlData));
		} catch (Exception e) {

		}
	}

	public int getSize() {
		return 0;
	}

	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();

		// result_code stays null when the response has no "result" key.
		if (jsonObject.has("result")) {
			result_code = jsonObject.getString("result");
		}

	}

}
