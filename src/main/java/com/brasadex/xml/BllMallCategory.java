/*
 * Loads the mall category tree, two levels deep. Each element of jsonArray becomes a
 * MallCategoryBean, and its optional "subcategory" array becomes child beans added to that bean's
 * subcategory list. Image paths at both levels are made absolute the same way. When the loop ends,
 * the list is stored on the App singleton and persisted.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.android.util.PersistenceDataUtil;
import com.android.util.Utils;
import com.brasadex.bean.MallCategoryBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BllMallCategory extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<MallCategoryBean> beans;

	public BllMallCategory() {
		beans = new ArrayList<MallCategoryBean>();
	}

	public void GetData(Context context, String xmlData) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getMallCategoryUrl(), xmlData));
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
			MallCategoryBean bean = new MallCategoryBean();
			if (jo.has("id")) {
				bean.id = jo.getString("id");
			}
			if (jo.has("title")) {
				bean.title = jo.getString("title");
			}
			if (jo.has("list_photo_path")) {
				bean.list_photo_path = jo.getString("list_photo_path");
				// Paths that Utils.isEmpty accepts are left as they are, so an empty path does not
				// turn into the bare base URL. Other paths not starting with "http" get the base
				// URL prefixed and their backslashes turned into slashes.
				if (!Utils.isEmpty(bean.list_photo_path)
						&& !bean.list_photo_path.startsWith("http")) {
					bean.list_photo_path = UriConfig.getHttpUrl()
							+ bean.list_photo_path.replaceAll("\\\\", "/");
				}
			}
			if (jo.has("subcategory")) {
				JSONArray jsonArraySubcategory = jo
						.getJSONArray("subcategory");
				// Only one nesting level is read, so a "subcategory" key inside a subcategory is
				// ignored.
				for (int m = 0; m < jsonArraySubcategory.length(); m++) {
					JSONObject joSubcategory = (JSONObject) jsonArraySubcategory
							.get(m);
					MallCategoryBean beanSubcategory = new MallCategoryBean();
					if (joSubcategory.has("id")) {
						beanSubcategory.id = joSubcategory.getString("id");
					}
					if (joSubcategory.has("title")) {
						beanSubcategory.title = joSubcategory.getString("title");
					}

					if (joSubcategory.has("list_photo_path")) {
						beanSubcategory.list_photo_path = joSubcategory
								.getString("list_photo_path");
						if (!Utils.isEmpty(beanSubcategory.list_photo_path)
								&& !beanSubcategory.list_photo_path
										.startsWith("http")) {
							beanSubcategory.list_photo_path = UriConfig
									.getHttpUrl()
									+ beanSubcategory.list_photo_path
											.replaceAll("\\\\", "/");
						}
					}
					// bean.subcategory is used without a null check, so it must already be
					// non-null when a MallCategoryBean is created.
					bean.subcategory.add(beanSubcategory);
				}
			}
			beans.add(bean);
		}
		App.getInstance().mallCategoryBeans = beans;
		PersistenceDataUtil.setMallCategory(App.getInstance(), beans);
	}

}
