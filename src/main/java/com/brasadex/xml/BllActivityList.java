/*
 * Fetches the activity list and turns each element of the inherited jsonArray into an ActivityBean
 * holding id, title, adult_price, created_at and an absolute list_photo_path. GetData passes the
 * response to Read; StartDocument runs the parent step first and then walks the array.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.bean.ActivityBean;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class BllActivityList extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;

	
	/**
	 * Nothing in this class clears the list, so calling GetData twice on one instance appends the
	 * second batch after the first.
	 */
	public ArrayList<ActivityBean> beans = new ArrayList<ActivityBean>();
	
	public void GetData(Context context,String param) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getActivityListUrl(), param));
		} catch (Exception e) {
		}
	}
	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		// Each element is cast to JSONObject; an element of another type throws
		// ClassCastException, which stops the loop and is then swallowed by GetData.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jo = (JSONObject)jsonArray.get(i);
			ActivityBean bean = new ActivityBean();
			if(jo.has("id")){
				bean.id = jo.getString("id");
			}
			if(jo.has("title")){
				bean.title = jo.getString("title");
			}
			if(jo.has("adult_price")){
				bean.adult_price = jo.getString("adult_price");
			}
			if(jo.has("created_at")){
				bean.created_at = getTextLong(jo, "created_at");
			}
			if(jo.has("list_photo_path")){
				bean.list_photo_path = jo.getString("list_photo_path");
				// A path not starting with "http" is prefixed with the base URL and has its
				// backslashes turned into forward slashes.
				if(!bean.list_photo_path.startsWith("http")){
					bean.list_photo_path = UriConfig.getHttpUrl() + bean.list_photo_path.replaceAll("\\\\", "/");
				}
			}
			beans.add(bean);
		}
	}
	@Override
	public int getSize() {
		return 0;
	}

}
