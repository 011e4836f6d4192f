/*
 * Creates a food order from xmlData and stores the "id" returned in the response object. id
 * remains null if the key is missing or if GetData swallows an exception first.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

public class BllFoodCreateOrder extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;

	public void GetData(Context context, String xmlData) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getFoodCreateOrderUrl(), xmlData));
		} catch (Exception e) {

		}
	}

	public int getSize() {
		return 0;
	}

	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();

		if (jsonObject.has("id")) {
			id = jsonObject.getString("id");
		}

	}

}
