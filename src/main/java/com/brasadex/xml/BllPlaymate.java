/*
 * Fetches the playmate listing and turns each object of the parsed JSON array into a PlaymateBean
 * appended to beans. GetData sends the caller's request string to the list URL and passes the
 * response to Read. StartDocument then copies only the keys that are present in each element.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.android.util.Utils;
import com.brasadex.bean.PlaymateBean;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class BllPlaymate extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Nothing in this class clears the list, so a second GetData call on the same instance appends
	 * to the earlier results.
	 */
	public ArrayList<PlaymateBean> beans = new ArrayList<PlaymateBean>();
	
	/**
	 * Exceptions are swallowed, so after a failure beans holds only what was added before it.
	 */
	public void GetData(Context ctx, String getData) {
		try {
			Read(HttpUtil.getData(ctx, UriConfig.getPlaymateListUrl(), getData));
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
			PlaymateBean playmateBean = new PlaymateBean();
			if (jo.has("id")) {
				playmateBean.id = jo.getString("id");
			}
			if (jo.has("title")) {
				playmateBean.title = jo.getString("title");
			}
			if (jo.has("content")) {
				playmateBean.content = jo.getString("content");
			}
			if (jo.has("comment_count")) {
				playmateBean.comment_count = jo.getString("comment_count");
			}
			if (jo.has("photo_path")) {
				playmateBean.avatar_path = jo.getString("photo_path");
				
				// A relative path gets the base URL prefixed and its backslashes turned into
				// slashes, e.g. img\a.jpg becomes base + img/a.jpg. Empty values and values
				// starting with http stay unchanged.
				if ( !Utils.isEmpty(playmateBean.avatar_path) && !playmateBean.avatar_path.startsWith("http") ) {
					playmateBean.avatar_path = UriConfig.getHttpUrl() + playmateBean.avatar_path.replaceAll("\\\\", "/");
				}

			}
			if (jo.has("city_id")) {
				playmateBean.city_id = jo.getString("city_id");
			}
			if (jo.has("period")) {
				// Expects two numbers joined by "-": "100-200" gives start 100 and end 200. A
				// value without "-", or with non-digits, throws and stops the loop.
				String[] period = jo.getString("period").split("-");
				playmateBean.start_period = Long.parseLong(period[0]);
				playmateBean.end_period = Long.parseLong(period[1]);
			}
			if (jo.has("created_at")) {
				playmateBean.created_at = getTextLong(jo, "created_at");
			}
			
			if (jo.has("type")) {
				playmateBean.type = jo.getString("type");
			}
			if (jo.has("user")) {
				JSONObject userJson = jo.getJSONObject("user");
				if (userJson.has("id")) {
					playmateBean.userBean.user_id = userJson.getString("id");
				}
				if (userJson.has("nickname")) {
					playmateBean.userBean.nickname = userJson.getString("nickname");
				}
				if (userJson.has("avatar_path")) {
					playmateBean.userBean.avatar_path = userJson.getString("avatar_path");
					if ( !Utils.isEmpty(playmateBean.userBean.avatar_path) && !playmateBean.userBean.avatar_path.startsWith("http") ) {
						playmateBean.userBean.avatar_path = UriConfig.getHttpUrl() + playmateBean.userBean.avatar_path.replaceAll("\\\\", "/");
					}
				}
			}
			beans.add(playmateBean);
		}
	}

}
