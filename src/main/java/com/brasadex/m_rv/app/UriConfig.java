/*
 * The server base, image cache and list cache methods read through App.getInstance(), so they work
 * only after App.onCreate. The endpoint getters return fixed relative paths that start with a
 * slash.
 */
package com.brasadex.m_rv.app;

import com.android.util.HttpUtil;
import com.brasadex.m_rv.R;

import java.io.File;

/**
 * 服务器地址与本地缓存路径。服务器地址取自字符串资源 server_url。
 */
public class UriConfig {

	/**
	 * Kept as a constant here, not read from resources like the server URL.
	 */
	public static final String Service_phone = "400-000-0000";

	public static String getHttpUrl() {
		// Read from resources on every call, so it follows the build's server_url value.
		return App.getInstance().getString(R.string.server_url);
	}

	// 图片缓存目录，以分隔符结尾
	public static String getImageSavePath() {
		File dir = new File(App.getInstance().getExternalCacheDir(), "image");
		// Created on each call so callers can write immediately; the mkdirs result is not checked.
		dir.mkdirs();
		// Ends with a separator so callers can append a bare name, as UserInfoActivity does with a
		// timestamp and ".jpg".
		return dir.getAbsolutePath() + File.separator;
	}

	// 网络图片对应的本地缓存文件
	public static String getImageSavePath(String url) {
		// The same URL always maps to the same file, named by HttpUtil.MD5; a null URL hashes the
		// string "null".
		return getImageSavePath() + HttpUtil.MD5(String.valueOf(url));
	}

	public static String getCitysPath() {
		// Lives under internal app storage, not the cache directory, so clearing the cache keeps
		// the city list; the next three paths work the same way.
		return App.getInstance().getFilesDir() + File.separator + "citys";
	}

	public static String getMallCategoryPath() {
		return App.getInstance().getFilesDir() + File.separator + "mall_category";
	}

	public static String getMallBrandPath() {
		return App.getInstance().getFilesDir() + File.separator + "mall_brand";
	}

	public static String getRechargePackagePath() {
		return App.getInstance().getFilesDir() + File.separator + "recharge_package";
	}

	/**
	 * Endpoint getters from here on return slash-led paths without a host.
	 */
	public static String getAboutUrl() {
		return "/config/about";
	}

	public static String getActivityCreateOrderUrl() {
		return "/activity/create-order";
	}

	public static String getActivityDetailUrl() {
		return "/activity/detail";
	}

	public static String getActivityListUrl() {
		return "/activity/list";
	}

	public static String getAdUrl() {
		return "/ad/list";
	}

	public static String getCampDetailUrl() {
		return "/camp/detail";
	}

	public static String getCampListUrl() {
		return "/camp/list";
	}

	public static String getCampSubcampListUrl() {
		return "/camp/subcamp-list";
	}

	public static String getCavaranCreateServiceUrl() {
		return "/cavaran/create-service";
	}

	public static String getChangePasswordUrl() {
		return "/user/change-password";
	}

	public static String getCityListUrl() {
		return "/city/list";
	}

	public static String getCommentAddUrl() {
		return "/comment/add";
	}

	/**
	 * Despite the name, this is a cavaran endpoint.
	 */
	public static String getCreateConvertUrl() {
		return "/cavaran/create-convert";
	}

	/**
	 * Despite the generic name, this is the camp order endpoint; activity, food, mall and rent
	 * orders have their own create-order paths.
	 */
	public static String getCreateOrderUrl() {
		return "/camp/create-order";
	}

	public static String getCreatePingUrl() {
		return "/ping/create";
	}

	public static String getFavoriteAddUrl() {
		return "/favorite/add";
	}

	/**
	 * Deletion is its own endpoint, separate from add and list.
	 */
	public static String getFavoriteDeleteUrl() {
		return "/favorite/delete";
	}

	public static String getFavoriteListUrl() {
		return "/favorite/list";
	}

	public static String getFinanceBalanceUrl() {
		return "/finance/balance";
	}

	public static String getFinanceBillUrl() {
		return "/finance/bill";
	}

	public static String getFinanceOrderListUrl() {
		return "/finance/order-list";
	}

	public static String getFinancePaybybalanceUrl() {
		return "/finance/pay-by-balance";
	}

	public static String getFinanceRechargePackageUrl() {
		return "/finance/recharge-package";
	}

	public static String getFinanceRechargeUrl() {
		return "/finance/recharge";
	}

	public static String getFoodCreateOrderUrl() {
		return "/food/create-order";
	}

	public static String getFoodListUrl() {
		return "/food/list";
	}

	public static String getMallBrandUrl() {
		return "/mall/brand";
	}

	public static String getMallCategoryUrl() {
		return "/mall/category";
	}

	public static String getMallCreateOrderUrl() {
		return "/mall/create-order";
	}

	public static String getMallDetailUrl() {
		return "/mall/detail";
	}

	public static String getMallListUrl() {
		return "/mall/list";
	}

	public static String getOrderRefundUrl() {
		return "/order/refund";
	}

	public static String getPlaymateCreateUrl() {
		return "/playmate/create";
	}

	public static String getPlaymateDeleteUrl() {
		return "/playmate/delete";
	}

	public static String getPlaymateDetailUrl() {
		return "/playmate/detail";
	}

	public static String getPlaymateListUrl() {
		return "/playmate/list";
	}

	public static String getPlaymateMyListUrl() {
		return "/playmate/my-list";
	}

	public static String getRentCreateOrderUrl() {
		return "/rent/create-order";
	}

	public static String getRentDetailUrl() {
		return "/rent/detail";
	}

	public static String getRentListUrl() {
		return "/rent/list";
	}

	public static String getResellCreateUrl() {
		return "/resell/create";
	}

	public static String getResellDetailUrl() {
		return "/resell/detail";
	}

	public static String getResellListUrl() {
		return "/resell/list";
	}

	/**
	 * Search uses a list path, like the catalogue endpoints.
	 */
	public static String getSearchUrl() {
		return "/search/list";
	}

	/**
	 * Photo deletion lives under /user, beside upload-photo.
	 */
	public static String getUserDeletePhotoUrl() {
		return "/user/delete-photo";
	}

	/**
	 * Named detail, but served by the info path.
	 */
	public static String getUserDetailUrl() {
		return "/user/info";
	}

	/**
	 * Password login uses the plain /user/login path, and third-party login has its own path.
	 */
	public static String getUserLoginByPasswordUrl() {
		return "/user/login";
	}

	public static String getUserLoginByThirdUrl() {
		return "/user/login-third";
	}

	public static String getUserModifyUrl() {
		return "/user/modify";
	}

	public static String getUserRegisteUrl() {
		return "/user/register";
	}

	public static String getUserResetPasswordUrl() {
		return "/user/reset-password";
	}

	public static String getUserUploadPhotoUrl() {
		return "/user/upload-photo";
	}

	public static String getValidateUrl() {
		return "/user/validate";
	}
}
