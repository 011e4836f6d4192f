/*
 * Holds one recharge package, pairing the amount credited with the price charged.
 */
package com.brasadex.bean;

import java.io.Serializable;

public class FinanceRechargePackageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public int amount;//充值金额
	public int price;//价格
}
