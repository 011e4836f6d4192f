/*
 * Fetches the camp list and builds one CampBean per element of the inherited jsonArray, holding
 * id, title, start_price, two absolute photo paths and coordinates. GetData passes the response to
 * Read; StartDocument runs the parent step and then walks the array in order.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.bean.CampBean;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class BllCampList extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;

	
	/**
	 * The list is only ever appended to, so reusing an instance for a second GetData keeps the
	 * earlier camps ahead of the new ones.
	 */
	public ArrayList<CampBean> beans = new ArrayList<CampBean>();
	
	public void GetData(Context context,String param) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getCampListUrl(), param));
		} catch (Exception e) {
		}
	}
	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		// Every element must be a JSONObject; a failed cast or a bad value ends the loop, and the
		// camps read before it stay in beans.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jo = (JSONObject)jsonArray.get(i);
			CampBean campBean = new CampBean();
			if(jo.has("id")){
				campBean.id = jo.getString("id");
			}
			if(jo.has("title")){
				campBean.title = jo.getString("title");
			}
			if(jo.has("start_price")){
				campBean.start_price = jo.getString("start_price");
			}
			if(jo.has("list_photo_path")){
				campBean.list_photo_path = jo.getString("list_photo_path");
				if(!campBean.list_photo_path.startsWith("http")){
					campBean.list_photo_path = UriConfig.getHttpUrl() + campBean.list_photo_path.replaceAll("\\\\", "/");
				}
			}
			if(jo.has("subcamp_photo_path")){
				campBean.subcamp_photo_path = jo.getString("subcamp_photo_path");
				if(!campBean.subcamp_photo_path.startsWith("http")){
					campBean.subcamp_photo_path = UriConfig.getHttpUrl() + campBean.subcamp_photo_path.replaceAll("\\\\", "/");
				}
			}
			// Longitude and latitude are read independently, so a camp may end up with one set and
			// the other at its default.
			if(jo.has("longitude")){
				campBean.longitude = getTextDouble(jo, "longitude");
			}if(jo.has("latitude")){
				campBean.latitude = getTextDouble(jo, "latitude");
			}
			beans.add(campBean);
		}
	}
	@Override
	public int getSize() {
		return 0;
	}

}
