/*
 * Holds one bill record and turns its type code into a Chinese display label.
 */
package com.brasadex.bean;

import com.android.util.Utils;

import java.io.Serializable;

public class FinanceBillBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	/**
	 * [type = camp:营地；
	 * [type = recharge:充值；
	 * [type = refund:退款；
	 * [type = reserve:预订；
	 * [type = rent:租赁；
	 * [type = mall:房车;]
	 * */
	public String type;
	public long created_at;
	public String amount;
	
	
	/**
	 * Returns an empty string when Utils.isEmpty reports type empty or the code is not one of the
	 * six listed, so "refund" gives 退款 but "food" gives "".
	 */
	public String getType() {
		if (!Utils.isEmpty(type)) {
			if (type.equals("camp")) {
				return "营地";
			} else if (type.equals("recharge")) {
				return "充值";
			} else if (type.equals("refund")) {
				return "退款";
			} else if (type.equals("reserve")) {
				return "预定";
			} else if (type.equals("rent")) {
				return "出租";
			} else if (type.equals("mall")) {
				return "房车";
			} 
		}
		return "";
	}
	
	
	
}
