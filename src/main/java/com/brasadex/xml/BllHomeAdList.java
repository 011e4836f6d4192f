/*
 * Loads the home-screen ad list. Each element of jsonArray becomes a HomeAdBean with its id, type,
 * source_id and image path, appended to beans in array order.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.bean.HomeAdBean;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class BllHomeAdList extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<HomeAdBean> beans;

	public BllHomeAdList() {
		beans = new ArrayList<HomeAdBean>();
	}

	public void GetData(Context context, String xmlData) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getAdUrl(), xmlData));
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
			JSONObject jo = (JSONObject) jsonArray.get(i);
			HomeAdBean bean = new HomeAdBean();
			if (jo.has("id")) {
				bean.id = jo.getString("id");
			}
			if (jo.has("type")) {
				bean.type = jo.getString("type");
			}
			if (jo.has("source_id")) {
				bean.source_id = jo.getString("source_id");
			}
			if (jo.has("photo_path")) {
				bean.photo_path = jo.getString("photo_path");
				// A relative photo_path becomes a full URL by prefixing UriConfig.getHttpUrl() and
				// replacing each backslash with a slash. A path already starting with "http" or
				// "https" passes through unchanged.
				if (!bean.photo_path.startsWith("http")) {
					bean.photo_path = UriConfig.getHttpUrl()
							+ bean.photo_path.replaceAll("\\\\", "/");
				}
			}

			beans.add(bean);
		}
	}

}
