/*
 * Runs a search request and flattens the per-type arrays of the response object into one beans
 * list. StartDocument visits the keys in SearchBean.types in that order, skips any the response
 * lacks, and tags each result with its key. As a result, beans are grouped by type in the order of
 * types.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.bean.SearchBean;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索列表
 *
 */
public class BllSearchList extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;

	public ArrayList<SearchBean> beans = new ArrayList<SearchBean>();
	public BllSearchList() {
	}

	@Override
	public int getSize() {
		return  0;
	}

	public void GetData(Context context, String request) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getSearchUrl(), request));
		} catch (Exception e) {

		}

	}

	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		for (String type : SearchBean.types) {
			System.out.println(type);
			if(jsonObject.has(type)) {
				JSONArray JA = jsonObject.getJSONArray(type);
				for (int i = 0; i < JA.length(); i++) {
					JSONObject jo = (JSONObject) JA.get(i);
					SearchBean bean = new SearchBean();
					// Only id and title are read from each element; either stays unset when its
					// key is absent.
					bean.type = type;
					if (jo.has("id")) {
						bean.id = jo.getString("id");
					}
					if (jo.has("title")) {
						bean.title = jo.getString("title");
					}
					System.out.println(bean.title + " ---------");
					beans.add(bean);
				}
			}
		}
	}
}
