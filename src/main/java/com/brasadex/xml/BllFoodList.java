/*
 * Loads the food menu, whose response object groups dishes under category-name keys. StartDocument
 * checks six fixed keys in order and flattens every listed dish into one FoodBean list, tagging
 * each bean with the key it came from.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.bean.FoodBean;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BllFoodList extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<FoodBean> beans;

	public BllFoodList() {
		beans = new ArrayList<FoodBean>();
	}

	public void GetData(Context context, String xmlData) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getFoodListUrl(), xmlData));
		} catch (Exception e) {

		}

	}

	public int getSize() {
		return 0;
	}

	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		// Only these six keys are read, and a category under any other key is ignored. beans ends
		// up ordered by this array, then by position within each category.
		String[] types = new String[] { "粤菜", "川菜", "湘菜", "东北菜", "酒水", "甜品" };
		for (String type : types) {
			System.out.println(type);
			if (jsonObject.has(type)) {
				JSONArray mJSONArray = jsonObject.getJSONArray(type);
				for (int i = 0; i < mJSONArray.length(); i++) {
					JSONObject jo = (JSONObject) mJSONArray.get(i);
					FoodBean bean = new FoodBean();
					bean.type = type;
					if (jo.has("id")) {
						bean.id = jo.getString("id");
					}
					if (jo.has("title")) {
						bean.title = jo.getString("title");
					}
					if (jo.has("price")) {
						bean.price = getTextDouble(jo, "price");
					}
					if (jo.has("photo_path")) {
						bean.photo_path = jo.getString("photo_path");
						// A relative path gets the server base URL prefixed and its backslashes
						// turned into slashes, so img\a.jpg becomes the base URL followed by
						// img/a.jpg. A path starting with "http" is kept as given.
						if (!bean.photo_path.startsWith("http")) {
							bean.photo_path = UriConfig.getHttpUrl()
									+ bean.photo_path.replaceAll("\\\\", "/");
						}
					}
					if (jo.has("category_id")) {
						bean.category_id = getTextInt(jo, "category_id");
					}

					beans.add(bean);
				}
			}
		}
	}

}
