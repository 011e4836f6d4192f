package com.brasadex.m_rv;

/**
 * Refund orders: the order list limited to orders that are refunding or refunded.
 */
public class FinanceRefundOrderListActivity extends FinanceOrderListActivity {
	{
		refund = true;
	}
}
