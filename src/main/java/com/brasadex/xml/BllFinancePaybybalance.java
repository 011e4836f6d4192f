/*
 * Requests a payment from the account balance and reads the response's "result" field as an int
 * through getTextInt.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

public class BllFinancePaybybalance extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;
	public int result_balance;
	public void GetData(Context context, String xmlData) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getFinancePaybybalanceUrl(), xmlData));
		} catch (Exception e) {

		}
	}

	public int getSize() {
		return 0;
	}

	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();

		// If "result" is absent, result_balance keeps its previous value, which is 0 on a fresh
		// instance.
		if (jsonObject.has("result")) {
			result_balance = getTextInt(jsonObject, "result");
		}

	}

}
