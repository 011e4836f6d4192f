/*
 * Loads the mall goods list. GetData sends xmlData to the mall list URL and passes the reply to
 * Read, and StartDocument makes one MallBean per jsonArray element.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.bean.MallBean;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class BllMallList extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<MallBean> beans;

	public BllMallList() {
		beans = new ArrayList<MallBean>();
	}

	public void GetData(Context context, String xmlData) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getMallListUrl(), xmlData));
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
			MallBean bean = new MallBean();
			if (jo.has("id")) {
				bean.id = jo.getString("id");
			}
			if (jo.has("title")) {
				bean.title = jo.getString("title");
			}
			if (jo.has("category_id")) {
				bean.category_id = jo.getString("category_id");
			}
			if (jo.has("list_photo_path")) {
				bean.list_photo_path = jo.getString("list_photo_path");
				// A relative list_photo_path gets the base URL prefixed, with backslashes turned
				// into slashes. There is no empty check here, so an empty path, which does not
				// start with "http", also gets the prefix and ends up as the base URL alone.
				if (!bean.list_photo_path.startsWith("http")) {
					bean.list_photo_path = UriConfig.getHttpUrl()
							+ bean.list_photo_path.replaceAll("\\\\", "/");
				}
			}
			// guide_price and price stay strings, so any numeric formatting is left to the caller.
			if (jo.has("guide_price")) {
				bean.guide_price = jo.getString("guide_price");
			}
			if (jo.has("price")) {
				bean.price = jo.getString("price");
			}
			beans.add(bean);
		}
	}

}
