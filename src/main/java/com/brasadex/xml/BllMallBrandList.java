/*
 * Loads mall brands as id and title pairs. It then shares the finished list through the App
 * singleton and saves it with PersistenceDataUtil.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.android.util.PersistenceDataUtil;
import com.brasadex.bean.MallBrandBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class BllMallBrandList extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<MallBrandBean> beans;

	public BllMallBrandList() {
		beans = new ArrayList<MallBrandBean>();
	}

	public void GetData(Context context, String xmlData) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getMallBrandUrl(), xmlData));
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
			MallBrandBean bean = new MallBrandBean();
			if (jo.has("id")) {
				bean.id = jo.getString("id");
			}
			if (jo.has("title")) {
				bean.title = jo.getString("title");
			}
			beans.add(bean);
		}
		// Both steps run after the loop, so they see the complete list. An exception during
		// parsing skips them and leaves the earlier App field and saved brands as they were.
		App.getInstance().mallBrandBeans = beans;
		PersistenceDataUtil.setMallBrand(App.getInstance(), beans);
	}

}
