/*
 * Fetches the city list, builds a CityBean with id and title for each element of the inherited
 * jsonArray, then publishes the result app-wide. The parsed list is both set on the App singleton
 * and written through PersistenceDataUtil.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.android.util.PersistenceDataUtil;
import com.brasadex.bean.CityBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class BllCityList extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;

	
	public ArrayList<CityBean> beans = new ArrayList<CityBean>();
	
	public void GetData(Context context,String param) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getCityListUrl(), param));
		} catch (Exception e) {
		}
	}
	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jo = (JSONObject)jsonArray.get(i);
			CityBean bean = new CityBean();
			if(jo.has("id")){
				bean.id = jo.getString("id");
			}
			if(jo.has("title")){
				bean.title = jo.getString("title");
			}
			beans.add(bean);
		}
		// This stores the same list object, not a copy, so later changes to beans here show up in
		// App.getInstance().cityBeans.
		App.getInstance().cityBeans = beans;
		// Persisting runs after the in-memory update; if it throws, the singleton already holds
		// the new list.
		PersistenceDataUtil.setCitys(App.getInstance(), beans);
	}
	@Override
	public int getSize() {
		return 0;
	}

}
