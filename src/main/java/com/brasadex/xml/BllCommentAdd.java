/*
 * Posts a new comment and keeps the reply's "id" in id; GetData passes the response to Read, and
 * StartDocument reads the field from the inherited jsonObject.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

public class BllCommentAdd extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;

	
	public String id;
	
	/**
	 * Exceptions are ignored, so after a failure id keeps its earlier value, null on a fresh
	 * instance.
	 */
	public void GetData(Context context,String param) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getCommentAddUrl(), param));
		} catch (Exception e) {
		}
	}
	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		if(jsonObject.has("id")){
			id = jsonObject.getString("id");
		}
	}
	@Override
	public int getSize() {
		return 0;
	}

}
