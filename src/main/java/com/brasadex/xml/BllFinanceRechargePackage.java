/*
 * Loads the recharge packages, building a FinanceRechargePackageBean for each element of
 * jsonArray. It then publishes the list on the App singleton so other code can read it.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.bean.FinanceRechargePackageBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class BllFinanceRechargePackage extends BllXmlPull implements
		Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<FinanceRechargePackageBean> beans;

	public BllFinanceRechargePackage() {
		beans = new ArrayList<FinanceRechargePackageBean>();
	}

	public void GetData(Context context, String xmlData) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getFinanceRechargePackageUrl(), xmlData));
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
			JSONObject jo = (JSONObject) jsonArray.get(i);
			FinanceRechargePackageBean bean = new FinanceRechargePackageBean();
			if (jo.has("id")) {
				bean.id = jo.getString("id");
			}
			if (jo.has("amount")) {
				// amount and price are read as ints through getTextInt, unlike the string amounts
				// in the finance lists.
				bean.amount = getTextInt(jo, "amount");
			}

			if (jo.has("price")) {
				bean.price = getTextInt(jo, "price");
			}

			beans.add(bean);
		}
		// This stores the same list object, not a copy. It runs only after the loop finishes, so a
		// failure partway through the array leaves the App field unchanged.
		App.getInstance().financeRechargePackageBeans = beans;
	}

}
