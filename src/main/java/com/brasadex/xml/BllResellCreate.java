/*
 * Sends a resell-creation request and keeps the "id" from the reply.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

public class BllResellCreate extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null if the reply lacks "id", or if the request or parse fails, because GetData
	 * swallows exceptions.
	 */
	public String id;
	
	public void GetData(Context ctx, String getData) {
		try {
			Read(HttpUtil.getData(ctx, UriConfig.getResellCreateUrl(), getData));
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
		if (jsonObject.has("id")) {
			id = jsonObject.getString("id");
		}
	}

}
