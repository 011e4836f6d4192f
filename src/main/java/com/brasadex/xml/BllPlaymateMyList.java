/*
 * Fetches a playmate list from the my-list URL and appends one PlaymateMyListBean per element of
 * the parsed JSON array to beans. GetData passes the reply to Read and swallows any exception.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.bean.PlaymateMyListBean;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class BllPlaymateMyList extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Not cleared in this class, so repeated GetData calls on one instance append.
	 */
	public ArrayList<PlaymateMyListBean> beans = new ArrayList<PlaymateMyListBean>();
	
	public void GetData(Context ctx, String getData) {
		try {
			Read(HttpUtil.getData(ctx, UriConfig.getPlaymateMyListUrl(), getData));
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
		for (int i=0; i<jsonArray.length(); i++) {
			JSONObject jo = (JSONObject)jsonArray.get(i);
			PlaymateMyListBean bean = new PlaymateMyListBean();
			if (jo.has("id")) {bean.id = jo.getString("id");}
			if (jo.has("period")) {
				// "100-200" gives start 100 and end 200. A value without "-" throws and stops the
				// loop, keeping the beans already added.
				String[] period = jo.getString("period").split("-");
				bean.start_period = Long.parseLong(period[0]);
				bean.end_period = Long.parseLong(period[1]);
			}
			if (jo.has("title")) {bean.title = jo.getString("title");}
			if (jo.has("created_at")) {bean.created_at = getTextLong(jo, "created_at");}
			if (jo.has("user_id")) {bean.user_id = jo.getString("user_id");}
			if (jo.has("city_id")) {bean.city_id = jo.getString("city_id");}
			if (jo.has("type")) {bean.type = jo.getString("type");}
			if (jo.has("comment_count")) {bean.comment_count = jo.getString("comment_count");}
			beans.add(bean);
		}
	}

	
}
