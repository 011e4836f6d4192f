/*
 * Holds one search result whose type code is mapped to a Chinese label.
 */
package com.brasadex.bean;

import com.android.util.Utils;

/** 搜索列表 */
public class SearchBean {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the six type codes that getType recognises, in the same order as its checks.
	 */
	public static String[] types = { "camp", "playmate", "rent", "resell", "activity", "mall" };

	public String id;
	public String title;
	/**
	 * [type = camp:营地；
	 * [type = playmate:玩伴；
	 * [type = rent:租赁；
	 * [type = resell:玩赚；
	 * [type = activity:活动；]
	 * [type = mall:房车;]
	 */
	public String type;

	/**
	 * Returns an empty string when Utils.isEmpty reports type empty or the code is unknown, so
	 * "resell" gives 玩赚 while "food" gives "".
	 */
	public String getType() {
		if (!Utils.isEmpty(type)) {
			if (type.equals("camp")) {
				return "营地";
			} else if (type.equals("playmate")) {
				return "玩伴";
			} else if (type.equals("rent")) {
				return "租赁";
			} else if (type.equals("resell")) {
				return "玩赚";
			} else if (type.equals("activity")) {
				return "活动";
			} else if (type.equals("mall")) {
				return "房车";
			}
		}
		return "";
	}

}
