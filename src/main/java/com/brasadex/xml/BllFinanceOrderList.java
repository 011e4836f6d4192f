/*
 * Loads the finance order list. GetData posts xmlData to the order-list URL and passes the reply
 * to Read. StartDocument then maps every element of jsonArray, in array order, to a
 * FinanceOrderListBean in beans.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.bean.FinanceOrderListBean;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class BllFinanceOrderList extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<FinanceOrderListBean> beans;

	public BllFinanceOrderList() {
		beans = new ArrayList<FinanceOrderListBean>();
	}

	public void GetData(Context context, String xmlData) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getFinanceOrderListUrl(), xmlData));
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
			// A non-object element makes this cast throw, which ends the loop with only the
			// earlier beans added.
			JSONObject jo = (JSONObject) jsonArray.get(i);
			FinanceOrderListBean bean = new FinanceOrderListBean();
			if (jo.has("id")) {
				bean.id = jo.getString("id");
			}
			if (jo.has("amount")) {
				bean.amount = jo.getString("amount");
			}

			if (jo.has("title")) {
				bean.title = jo.getString("title");
			}

			if (jo.has("payment_id")) {
				bean.payment_id = jo.getString("payment_id");
			}
			if (jo.has("type")) {
				bean.type = jo.getString("type");
			}

			// created_at and paid_at are parsed to longs via getTextLong, while refunded_at and
			// refunding_at below are kept as strings, so their types differ on the bean.
			if (jo.has("created_at")) {
				bean.created_at = getTextLong(jo, "created_at");
			}
			if (jo.has("paid_at")) {
				bean.paid_at = getTextLong(jo, "paid_at");
			}
			if (jo.has("refunded_at")) {
				bean.refunded_at = jo.getString("refunded_at");
			}
			if (jo.has("refunding_at")) {
				bean.refunding_at = jo.getString("refunding_at");
			}

			beans.add(bean);
		}
	}

}
