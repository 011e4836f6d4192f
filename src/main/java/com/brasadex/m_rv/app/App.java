/*
 * Application singleton holding state shared by the screens: the login token, the current user,
 * the last location and four cached lists. onCreate registers the instance and loads each list
 * from its on-disk cache, substituting an empty list, so screens can iterate them before any
 * request returns. getInstance returns null until onCreate has run.
 */
package com.brasadex.m_rv.app;

import android.app.Application;

import com.android.util.PersistenceDataUtil;
import com.baidu.location.BDLocation;
import com.brasadex.bean.CityBean;
import com.brasadex.bean.FinanceRechargePackageBean;
import com.brasadex.bean.MallBrandBean;
import com.brasadex.bean.MallCategoryBean;
import com.brasadex.bean.UserBean;

import java.util.ArrayList;

public class App extends Application {

	private static App instance;

	public String access_token;
	public UserBean userBean = new UserBean();
	public BDLocation bDLocation;
	public ArrayList<CityBean> cityBeans;
	public ArrayList<MallCategoryBean> mallCategoryBeans;
	public ArrayList<MallBrandBean> mallBrandBeans;
	public ArrayList<FinanceRechargePackageBean> financeRechargePackageBeans;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 读取缓存的列表，没有缓存时为空列表
		cityBeans = orEmpty(PersistenceDataUtil.getCitys(this));
		mallCategoryBeans = orEmpty(PersistenceDataUtil.getMallCategory(this));
		mallBrandBeans = orEmpty(PersistenceDataUtil.getMallBrand(this));
		financeRechargePackageBeans = orEmpty(PersistenceDataUtil.getRechargePackage(this));
	}

	private static <T> ArrayList<T> orEmpty(ArrayList<T> list) {
		return list == null ? new ArrayList<T>() : list;
	}

	// 城市名称转城市id，找不到时返回""；定位得到的名称可能带"市"
	public String getIdByCity(String cityTitle) {
		if (cityTitle == null) {
			return "";
		}
		// Strips one trailing 市, so "北京市" also matches a bean titled "北京", while "北京" matches only
		// itself.
		String shortTitle = cityTitle.endsWith("市") ? cityTitle.substring(0, cityTitle.length() - 1) : cityTitle;
		// The first match in list order wins.
		for (CityBean bean : cityBeans) {
			if (cityTitle.equals(bean.title) || shortTitle.equals(bean.title)) {
				return bean.id;
			}
		}
		return "";
	}

	public String getCityById(String id) {
		for (CityBean bean : cityBeans) {
			// Null or unknown ids give "".
			if (bean.id != null && bean.id.equals(id)) {
				return bean.title;
			}
		}
		return "";
	}
}
