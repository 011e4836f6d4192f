/*
 * Sends a recharge request and keeps the "id" string from the response object. id stays null when
 * that key is missing or when GetData drops an exception before it is set.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

public class BllFinanceRecharge extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;

	public void GetData(Context context, String xmlData) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getFinanceRechargeUrl(), xmlData));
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
