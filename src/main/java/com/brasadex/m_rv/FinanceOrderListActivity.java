/*
 * InitData asks for the orders, and InitView rebuilds layout_content from the answer with one
 * inflated row per kept bean. A successful refund request calls InitData again, so the list
 * reloads and shows the new state. refund is the only difference between the two screens, and it
 * must be set before onCreate.
 */
package com.brasadex.m_rv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.bean.FinanceOrderListBean;
import com.brasadex.xml.BllFinanceOrderList;

/**
 * The user's orders (financeOrderList with type "" = all kinds), labelled with the bean's type
 * and state. A paid order offers a refund (orderRefund) after a confirm dialog.
 * FinanceRefundOrderListActivity reuses this screen with refund set, showing only the refunding
 * and refunded orders.
 */
public class FinanceOrderListActivity extends BaseActivity {
	/**
	 * Subclasses set this in an instance initializer. That runs in the constructor, before
	 * onCreate reads the flag for the title and InitView reads it for filtering.
	 */
	boolean refund;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance_order_list);
		((TextView) findViewById(R.id.title)).setText(refund ? "退款订单" : "我的订单");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		InitData();
	}

	/**
	 * Runs from onCreate and again after each successful refund request.
	 */
	void InitData() {
		PostUtil.financeOrderList("", new PostUtil.PostListenr() {
			@Override
			public void success(Object obj) {
				if (isFinishing())
					return;
				waittingDialog.dismiss();
				InitView((BllFinanceOrderList) obj);
			}

			@Override
			public void start() {
				waittingDialog.setMessage("正在加载");
				waittingDialog.show();
			}

			@Override
			public void fail(Object... obj) {
				waittingDialog.dismiss();
				CMessage.Show(FinanceOrderListActivity.this, "加载失败");
			}
		});
	}

	private void InitView(BllFinanceOrderList bll) {
		LinearLayout layout_content = (LinearLayout) findViewById(R.id.layout_content);
		// Clearing first keeps a reload from appending a second copy of the rows.
		layout_content.removeAllViews();
		for (final FinanceOrderListBean bean : bll.beans) {
			// In refund mode an order is kept only if refunding_at or refunded_at is non-empty;
			// normal mode keeps every order.
			if (refund && Utils.isEmpty(bean.refunding_at) && Utils.isEmpty(bean.refunded_at))
				continue;
			View item = LayoutInflater.from(this).inflate(R.layout.item_finance_order, layout_content, false);
			layout_content.addView(item);
			((TextView) item.findViewById(R.id.text_01)).setText(bean.title);
			((TextView) item.findViewById(R.id.text_02)).setText(bean.getType());
			((TextView) item.findViewById(R.id.text_03)).setText(Utils.timeToString(bean.created_at, "yyyy年MM月dd日 HH:mm", false));
			((TextView) item.findViewById(R.id.text_04)).setText(bean.amount + "元");
			((TextView) item.findViewById(R.id.text_05)).setText(bean.getState());
			// 申请退款 (hidden in the layout) is offered on paid orders only.
			if (bean.getState().equals("已支付")) {
				// The state label must equal 已支付 exactly. bean is final, so the click and dialog
				// callbacks act on this row's order.
				View text_06 = item.findViewById(R.id.text_06);
				text_06.setVisibility(View.VISIBLE);
				text_06.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new MaterialDialog.Builder(FinanceOrderListActivity.this).title("申请退款").content("确定要为 " + bean.title + " 申请退款吗？")
								.positiveText("确定").negativeText("取消").callback(new MaterialDialog.ButtonCallback() {
									@Override
									public void onPositive(MaterialDialog dialog) {
										super.onPositive(dialog);
										// Runs only on the dialog's positive button; cancelling
										// sends nothing.
										Refund(bean.id);
									}
								}).show();
					}
				});
			}
		}
	}

	private void Refund(String id) {
		PostUtil.orderRefund(id, new PostUtil.PostListenr() {
			@Override
			public void success(Object obj) {
				if (isFinishing())
					return;
				// Dismissed here, then shown again by InitData's start while the list reloads.
				waittingDialog.dismiss();
				CMessage.Show(FinanceOrderListActivity.this, "已申请退款");
				InitData();
			}

			@Override
			public void start() {
				waittingDialog.setMessage("正在提交");
				waittingDialog.show();
			}

			@Override
			public void fail(Object... obj) {
				waittingDialog.dismiss();
				// A failed refund leaves the list as it was.
				CMessage.Show(FinanceOrderListActivity.this, "退款失败");
			}
		});
	}
}
