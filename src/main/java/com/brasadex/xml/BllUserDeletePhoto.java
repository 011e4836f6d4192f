/*
 * Sends a delete-photo request. Beyond the inherited result, it copies the response's result value
 * into result_code.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

/**
 * 删除相册
 * 
 */
public class BllUserDeletePhoto extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null when the response has no result key or the request throws, because GetData
	 * catches without output.
	 */
	public String result_code;
	
	public void GetData(Context context, String request) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getUserDeletePhotoUrl(), request));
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
    	if(jsonObject.has("result")){
			result_code = jsonObject.getString("result");
		}
    }
}
