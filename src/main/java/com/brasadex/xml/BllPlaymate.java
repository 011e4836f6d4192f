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

	public ArrayList<PlaymateBean> beans = new ArrayList<PlaymateBean>();
	
	/**
	 * Any exception from the request or parse is dropped. beans is never cleared, so each call
	 * appends to what earlier calls left.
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
			// A non-object element throws here and ends the loop, so only the items already added
			// are kept.
			JSONObject jo = (JSONObject)jsonArray.get(i);
			PlaymateBean campBean = new PlaymateBean();
			if (jo.has("id")) {
				campBean.id = jo.getString("id");
			}
			if (jo.has("title")) {
				campBean.title = jo.getString("title");
			}
			if (jo.has("content")) {
				campBean.content = jo.getString("content");
			}
			if (jo.has("comment_count")) {
				campBean.comment_count = jo.getString("comment_count");
			}
			if (jo.has("photo_path")) {
				campBean.avatar_path = jo.getString("photo_path");
				
				// Relative paths get the base URL prefixed and backslashes turned into slashes:
				// "img\a.jpg" becomes getHttpUrl() + "img/a.jpg". Paths starting with "http",
				// including "https", are kept.
				if ( !Utils.isEmpty(campBean.avatar_path) && !campBean.avatar_path.startsWith("http") ) {
					campBean.avatar_path = UriConfig.getHttpUrl() + campBean.avatar_path.replaceAll("\\\\", "/");
				}

			}
			if (jo.has("city_id")) {
				campBean.city_id = jo.getString("city_id");
			}
			if (jo.has("period")) {
				// Expects "start-end": "100-200" gives start 100 and end 200. A value without "-"
				// or with non-digits throws and ends parsing.
				String[] period = jo.getString("period").split("-");
				campBean.start_period = Long.parseLong(period[0]);
				campBean.end_period = Long.parseLong(period[1]);
			}
			if (jo.has("created_at")) {
				campBean.created_at = getTextLong(jo, "created_at");
			}
			
			if (jo.has("type")) {
				campBean.type = jo.getString("type");
			}
			if (jo.has("user")) {
				JSONObject userJson = jo.getJSONObject("user");
				if (userJson.has("id")) {
					campBean.userBean.user_id = userJson.getString("id");
				}
				if (userJson.has("nickname")) {
					campBean.userBean.nickname = userJson.getString("nickname");
				}
				if (userJson.has("avatar_path")) {
					campBean.userBean.avatar_path = userJson.getString("avatar_path");
					if ( !Utils.isEmpty(campBean.userBean.avatar_path) && !campBean.userBean.avatar_path.startsWith("http") ) {
						campBean.userBean.avatar_path = UriConfig.getHttpUrl() + campBean.userBean.avatar_path.replaceAll("\\\\", "/");
					}
				}
			}
			beans.add(campBean);
		}
	}

}
