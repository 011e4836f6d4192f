/*
 * Fetches the rental listing and appends one RentBean per element of the parsed JSON array to
 * beans. Id, title, price, the period range and the list photo are copied when present. GetData
 * swallows any exception.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.bean.RentBean;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class BllRentList extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Not cleared in this class, so repeated GetData calls on one instance append.
	 */
	public ArrayList<RentBean> beans = new ArrayList<RentBean>();
	
	public void GetData(Context ctx, String getData) {
		try {
			Read(HttpUtil.getData(ctx, UriConfig.getRentListUrl(), getData));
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
		for (int i=0; i<jsonArray.length(); i++) {
			JSONObject jo = (JSONObject)jsonArray.get(i);
			RentBean item = new RentBean();
			if (jo.has("id")) {item.id = jo.getString("id");}
			if (jo.has("title")) {item.title = jo.getString("title");}
			if (jo.has("price")) {item.price = jo.getString("price");}
			if (jo.has("period")) {
				// "100-200" gives start 100 and end 200. A value without "-" throws and ends the
				// loop, keeping the earlier items.
				String[] period = jo.getString("period").split("-");
				item.start_period = Long.parseLong(period[0]);
				item.end_period = Long.parseLong(period[1]);
			}
			if (jo.has("list_photo_path")) {
				item.list_photo_path = jo.getString("list_photo_path");
				// e.g. r\1.jpg becomes base + r/1.jpg, while values starting with http are kept.
				if ( !item.list_photo_path.startsWith("http") ) {
					item.list_photo_path = UriConfig.getHttpUrl() + item.list_photo_path.replaceAll("\\\\", "/");
				}
			}
			beans.add(item);
		}
	}

}
