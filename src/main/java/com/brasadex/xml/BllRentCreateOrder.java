/*
 * Sends an order request to the rent or the mall order URL and keeps the id and type from the
 * reply.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

public class BllRentCreateOrder extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String id;
	public String type;
	
	public void GetData(Context ctx, String getData, String paramType) {
		try {
			String result = "";
			// Only the exact string "rent" picks the rent URL, and any other value uses the mall
			// URL. A null paramType throws inside the try, so nothing is read.
			if (paramType.equals("rent")) {
				result = HttpUtil.getData(ctx, UriConfig.getRentCreateOrderUrl(), getData);
			} else {
				result = HttpUtil.getData(ctx, UriConfig.getMallCreateOrderUrl(), getData);
			}
			
			Read(result);
		} catch (Exception e) {
		}
	}
	
	@Override
	public int getSize() {
		return 0;
	}

	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		if (jsonObject.has("type")) {
			type = jsonObject.getString("type");
		}
		if (jsonObject.has("id")) {
			id = jsonObject.getString("id");
		}
	}
	
}
