/*
 * Requests the account balance and reads the numeric "balance" field of the response object
 * through getTextDouble.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

public class BllFinanceBalance extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;
	public double balance;

	public void GetData(Context context, String xmlData) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getFinanceBalanceUrl(), xmlData));
		} catch (Exception e) {

		}
	}

	public int getSize() {
		return 0;
	}

	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();

		// Without a "balance" key the field keeps its previous value, which is 0.0 on a new
		// instance.
		if (jsonObject.has("balance")) {
			balance = getTextDouble(jsonObject, "balance");
		}

	}

}
