/*
 * Posts param to the about URL and keeps the response's "value" string in data, which GetData
 * fills by handing the reply to Read and StartDocument then reads from the inherited jsonObject.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

public class BllAbout extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;

	
	public String data;
	
	/**
	 * Any exception from the request or the parse is caught and ignored, so data keeps its earlier
	 * value, which is null on a fresh instance.
	 */
	public void GetData(Context context,String param) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getAboutUrl(), param));
		} catch (Exception e) {
		}
	}
	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		if(jsonObject.has("value")){
			data = jsonObject.getString("value");
		}
	}
	@Override
	public int getSize() {
		return 0;
	}

}
