/*
 * Requests a payment charge and keeps the whole raw response text rather than one field of it.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.android.util.Utils;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

public class BllPingCreate extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;
	public String charge;

	public void GetData(Context context, String xmlData) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getCreatePingUrl(), xmlData));
		} catch (Exception e) {
		}
	}

	public int getSize() {
		return 0;
	}

	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();

			// A non-empty jsonStr is stored as charge and marks result as succeeded. Otherwise
			// result is marked failed and charge keeps its previous value.
			if (!Utils.isEmpty(jsonStr)) {
				charge = jsonStr;
				result.isSucceed = true;
			} else {
				result.isSucceed=false;
			}
		

	}

}
