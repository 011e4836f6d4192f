/*
 * Sends a refund request for an order and reads either "id" or "status" from the response object.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

public class BllOrderRefund extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String status;
	public void GetData(Context context, String xmlData) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getOrderRefundUrl(), xmlData));
		} catch (Exception e) {

		}
	}

	public int getSize() {
		return 0;
	}

	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();

		// Because of the else-if, status is read only when no "id" is present, so at most one of
		// the two fields is set per parse.
		if (jsonObject.has("id")) {
			id = jsonObject.getString("id");
		}else if (jsonObject.has("status")) {
			status = jsonObject.getString("status");
		}

	}

}
