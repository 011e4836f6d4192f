/*
 * Loads the finance bill list. GetData posts xmlData to the bill URL and feeds the reply to Read,
 * and StartDocument then converts each jsonArray element into a FinanceBillBean appended to beans.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.bean.FinanceBillBean;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class BllFinanceBill extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<FinanceBillBean> beans;

	public BllFinanceBill() {
		beans = new ArrayList<FinanceBillBean>();
	}

	public void GetData(Context context, String xmlData) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getFinanceBillUrl(), xmlData));
		} catch (Exception e) {

		}

	}

	public int getSize() {
		return 0;
	}

	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		// beans is not cleared here, so a second parse on the same instance appends after the
		// earlier entries.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jo = (JSONObject) jsonArray.get(i);
			FinanceBillBean bean = new FinanceBillBean();
			if (jo.has("id")) {
				bean.id = jo.getString("id");
			}
			// amount is copied as the raw string, while created_at goes through getTextLong to
			// become a long.
			if (jo.has("amount")) {
				bean.amount = jo.getString("amount");
			}

			if (jo.has("title")) {
				bean.title = jo.getString("title");
			}
			if (jo.has("type")) {
				bean.type = jo.getString("type");
			}
			if (jo.has("created_at")) {
				bean.created_at = getTextLong(jo, "created_at");
			}

			beans.add(bean);
		}
	}

}
