/*
 * Holds one order record and derives two Chinese display strings from it: a category label from
 * type, and a status from the payment and refund fields.
 */
package com.brasadex.bean;

import com.android.util.Utils;

import java.io.Serializable;

public class FinanceOrderListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String type;
	public long created_at;
	public String amount;
	public String title;
	public String payment_id;
	public long paid_at;
	public String refunding_at;
	public String refunded_at;

	/**
	 * Falls back to 未知 for any code that is not listed; type is dereferenced without a null check,
	 * so a null type throws.
	 */
	public String getType() {
		if (type.equals("camp")) {
			return "营位预定";
		} else if (type.equals("recharge")) {
			return "充值";
		} else if (type.equals("local")) {
			return "营地活动";
		} else if (type.equals("abroad")) {
			return "海外自驾";
		} else if (type.equals("food")) {
			return "美食预定";
		} else if (type.equals("cavaran")) {
			return "房车租赁";
		} else if (type.equals("tent")) {
			return "帐篷租赁";
		} else if (type.equals("cabin")) {
			return "小木屋";
		} else if (type.equals("mall")) {
			return "房车商城";
		}
		return "未知";
	}

	/**
	 * Checks in priority order: refunded_at beats refunding_at, which beats a positive paid_at.
	 * For example, paid_at 0 with both refund fields empty gives 已取消.
	 */
	public String getState() {
		if (!Utils.isEmpty(refunded_at)) {
			return "已退款";
		} else if (!Utils.isEmpty(refunding_at)) {
			return "退款中";
		} else if (paid_at > 0) {
			return "已支付";
		} else {
			return "已取消";
		}
	}

}
