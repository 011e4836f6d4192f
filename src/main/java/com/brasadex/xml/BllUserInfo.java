/*
 * Loads a user's profile from the user-detail URL into bean. StartDocument runs the BllXmlPull
 * result step, then copies id, nickname, phone number and avatar. It also appends one AlbumBean
 * per album entry, and GetData drops any exception silently.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.android.util.Utils;
import com.brasadex.bean.AlbumBean;
import com.brasadex.bean.UserBean;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BllUserInfo extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public UserBean bean = new UserBean();
	public BllUserInfo() {
	}
	
	@Override
	public int getSize() {
		return 0;
	}
	
	public void GetData(Context context, String request) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getUserDetailUrl(), request));
		} catch (Exception e) {
			
		}
		
	}
	
	@Override
    public void StartDocument() throws Exception {
    	super.StartDocument();
    	if(jsonObject.has("id")){
			bean.user_id = jsonObject.getString("id");
		}
		if(jsonObject.has("nickname")){
			bean.nickname = jsonObject.getString("nickname");
		}
    	if(jsonObject.has("mobile_number")){
			// The response key mobile_number is stored as phone_number.
			bean.phone_number = jsonObject.getString("mobile_number");
		}
		if(jsonObject.has("avatar_path")){
			bean.avatar_path = jsonObject.getString("avatar_path");
			// An empty avatar stays empty. A relative one gets the base URL prepended with
			// backslashes turned into slashes, and the result is printed to standard output.
			if(!Utils.isEmpty(bean.avatar_path) && !bean.avatar_path.startsWith("http")){
				bean.avatar_path = UriConfig.getHttpUrl()+ bean.avatar_path.replaceAll("\\\\", "/");
				System.out.println(bean.avatar_path);
			}
		}

		if(jsonObject.has("album")){
			JSONArray JA = jsonObject.getJSONArray("album");
			for (int i = 0; i < JA.length(); i++) {
				// Each album element must be a JSON object; its path gets the same rewrite but
				// without the empty check.
				JSONObject jo = (JSONObject) JA.get(i);
				AlbumBean albumBean = new AlbumBean();
				if(jo.has("id")){
					albumBean.id = jo.getString("id");
				}
				if(jo.has("path")){
					albumBean.path = jo.getString("path");
					if(!albumBean.path.startsWith("http")){
						albumBean.path = UriConfig.getHttpUrl()+ albumBean.path.replaceAll("\\\\", "/");
					}
				}
				bean.albumBeans.add(albumBean);
			}
		}
    }
}
