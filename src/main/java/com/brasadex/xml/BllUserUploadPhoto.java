/*
 * Uploads a user photo, using HttpUtil.postData where the other requests here use getData, and
 * reads back the new photo's id and file_path.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.android.util.Utils;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

public class BllUserUploadPhoto extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String id;
	public String file_path;
	public BllUserUploadPhoto() {
	}
	
	@Override
	public int getSize() {
		return 0;
	}
	
	public void GetData(Context context, String request) {
		try {
			Read(HttpUtil.postData(context, UriConfig.getUserUploadPhotoUrl(), request));
		} catch (Exception e) {
			
		}
		
	}
	
	@Override
    public void StartDocument() throws Exception {
    	super.StartDocument();
    	if(jsonObject.has("id")){
    		id = jsonObject.getString("id");
		}
    	if(jsonObject.has("file_path")){
    		file_path = jsonObject.getString("file_path");
    		// A non-empty relative file_path gets the base URL prepended and backslashes turned
    		// into slashes. Both fields stay null if the request fails or their keys are missing.
    		if(!Utils.isEmpty(file_path) && !file_path.startsWith("http")){
    			file_path = UriConfig.getHttpUrl()+ file_path.replaceAll("\\\\", "/");
    		}
		}
    }
}
