/*
 * Fetches the favorites list and turns each element of the response array into a FavoriteListBean.
 * GetData sends the request and passes the reply to Read. StartDocument, after the superclass
 * version runs, walks jsonArray in order.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.bean.FavoriteListBean;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class BllFavoriteList extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<FavoriteListBean> beans;

	public BllFavoriteList() {
		beans = new ArrayList<FavoriteListBean>();
	}

	/**
	 * An exception from the request or from Read is caught here and dropped, so beans keeps only
	 * what was added before it.
	 */
	public void GetData(Context context, String xmlData) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getFavoriteListUrl(), xmlData));
		} catch (Exception e) {

		}

	}

	public int getSize() {
		return 0;
	}

	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each element must be a JSON object; otherwise this cast throws and the rest of the
			// array is not read.
			JSONObject jo = (JSONObject) jsonArray.get(i);
			FavoriteListBean bean = new FavoriteListBean();
			if (jo.has("id")) {
				bean.id = jo.getString("id");
			}
			if (jo.has("user_id")) {
				bean.user_id = jo.getString("user_id");
			}

			if (jo.has("title")) {
				bean.title = jo.getString("title");
			}
			if (jo.has("type")) {
				bean.type = jo.getString("type");
			}
			if (jo.has("created_at")) {
				bean.created_at = getTextLong(jo, "created_at");
			}

			beans.add(bean);
		}
	}

}
