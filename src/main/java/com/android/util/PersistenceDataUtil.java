/*
 * Stores and reads small user settings and cached lists. The account pair, current city,
 * latitude/longitude and guide flag live as strings or a boolean in the private SharedPreferences
 * file "meg", each written with a synchronous commit. The city, mall category, mall brand and
 * recharge package lists are saved and read whole through ObjectIO at paths taken from UriConfig.
 * Each getter mirrors its setter's format, so changing a stored format means changing both.
 */
package com.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.brasadex.bean.CityBean;
import com.brasadex.bean.FinanceRechargePackageBean;
import com.brasadex.bean.MallBrandBean;
import com.brasadex.bean.MallCategoryBean;
import com.brasadex.m_rv.app.UriConfig;

import java.util.ArrayList;

public class PersistenceDataUtil {
 // 获取账号记录
	public static String[] getAccountNumber(Context context) {
		SharedPreferences shareData = context.getSharedPreferences("meg",
				Context.MODE_PRIVATE);
		String accountNumber = shareData.getString("accountNumber", "");
		if (!Utils.isEmpty(accountNumber)) {
			// Values are split on commas, so a stored part that contains a comma comes back as
			// extra elements. An unset or empty value returns null.
			return accountNumber.split(",");
		} else {
			return null;
		}
	}

	// 保存账号记录
	public static void setAccountNumber(Context context,
			String[] accountNumber) {
		SharedPreferences shareData = context.getSharedPreferences("meg",
				Context.MODE_PRIVATE);
		Editor editor = shareData.edit();
		if (accountNumber == null) {
			editor.putString("accountNumber", "");
		} else {
			// Only the first two elements are stored, joined by a comma, so the array needs at
			// least two entries. Passing null clears the record, and the getter then returns null.
			editor.putString("accountNumber", accountNumber[0] + "," + accountNumber[1]);
		}
		editor.commit();
	}
	
	public static ArrayList<CityBean> getCitys(Context context) {
		// The unchecked cast assumes the file was written by setCitys. The same holds for the
		// three other list getters and their setters.
		return (ArrayList<CityBean>) ObjectIO.readObject(UriConfig.getCitysPath());
	}
	
	public static ArrayList<MallCategoryBean> getMallCategory(Context context) {
		return (ArrayList<MallCategoryBean>) ObjectIO.readObject(UriConfig.getMallCategoryPath());
	}
	
	public static ArrayList<MallBrandBean> getMallBrand(Context context) {
		return (ArrayList<MallBrandBean>) ObjectIO.readObject(UriConfig.getMallBrandPath());
	}
	
	public static ArrayList<FinanceRechargePackageBean> getRechargePackage(Context context) {
		return (ArrayList<FinanceRechargePackageBean>) ObjectIO.readObject(UriConfig.getRechargePackagePath());
	}
	
	// 保存城市列表
	public static void setCitys(Context context,
			ArrayList<CityBean> cityBeans) {
		ObjectIO.saveObject(cityBeans, UriConfig.getCitysPath());
	}
	
	// 保存商城分类列表
	public static void setMallCategory(Context context,
			ArrayList<MallCategoryBean> categoryBeans) {
		ObjectIO.saveObject(categoryBeans, UriConfig.getMallCategoryPath());
	}
	
	// 保存商城品牌列表
	public static void setMallBrand(Context context,
			ArrayList<MallBrandBean> brandBeans) {
		ObjectIO.saveObject(brandBeans, UriConfig.getMallBrandPath());
	}
	
	// 保存充值套餐列表
	public static void setRechargePackage(Context context,
			ArrayList<FinanceRechargePackageBean> rechargePackageBeans) {
		ObjectIO.saveObject(rechargePackageBeans, UriConfig.getRechargePackagePath());
	}
	
	// 获取当前城市
	public static String getCity(Context context) {
		SharedPreferences shareData = context.getSharedPreferences("meg",
				Context.MODE_PRIVATE);
		// Returns "" until setCity has run.
		return shareData.getString("city", "");
	}
	
	// 保存当前城市
	public static void setCity(Context context,
			String city) {
		SharedPreferences shareData = context.getSharedPreferences("meg",
				Context.MODE_PRIVATE);
		Editor editor = shareData.edit();
		editor.putString("city", city);
		editor.commit();
	}
	
	// 获取当前经纬度
	public static double[] getLatLon(Context context) {
		SharedPreferences shareData = context.getSharedPreferences("meg",
				Context.MODE_PRIVATE);
		String latLon = shareData.getString("latLon", "");
		if (!Utils.isEmpty(latLon)) {
			String[] parts = latLon.split(",");
			// Expects the "lat,lon" form written by setLatLon. Example: {31.2, 121.5} is stored as
			// "31.2,121.5" and parsed back to the same two doubles.
			return new double[] {Double.parseDouble(parts[0]),Double.parseDouble(parts[1])};
		}
		
		return null;
	}
	
	// 保存当前经纬度
	public static void setLatLon(Context context,
			double[] latlon) {
		SharedPreferences shareData = context.getSharedPreferences("meg",
				Context.MODE_PRIVATE);
		Editor editor = shareData.edit();
		// Only the first two entries are written, so the array needs at least two.
		editor.putString("latLon", latlon[0] + "," + latlon[1]);
		editor.commit();
	}
	
	
	public static boolean isShowGuide(Context context) {
		SharedPreferences shareData = context.getSharedPreferences("meg",
				Context.MODE_PRIVATE);
		// Defaults to true, so the guide is reported as pending until showGuide has been called
		// once.
		return shareData.getBoolean("showGuide", true);
	}
	
	public static void showGuide(Context context) {
		SharedPreferences shareData = context.getSharedPreferences("meg",
				Context.MODE_PRIVATE);
		Editor editor = shareData.edit();
		// Marks the guide as already shown, so isShowGuide returns false from then on.
		editor.putBoolean("showGuide", false);
		editor.commit();
		
	}
	
}
