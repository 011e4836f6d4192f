/*
 * Sends one bill request from onCreate. On success it inflates one item_finance_bill row per bean
 * into layout_content; on failure it dismisses the spinner and toasts. Nothing clears the
 * container, so the rows come only from this single answer.
 */
package com.brasadex.m_rv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.bean.FinanceBillBean;
import com.brasadex.xml.BllFinanceBill;

/**
 * Account statement opened from the balance screen: every bill line (financeBill with type ""),
 * labelled with the bean's type.
 */
public class FinanceBillActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance_bill);
		((TextView) findViewById(R.id.title)).setText("账户明细");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		PostUtil.financeBill("", new PostUtil.PostListenr() {
			@Override
			public void success(Object obj) {
				// The answer can come after the screen has closed; the views are then not touched.
				if (isFinishing())
					return;
				waittingDialog.dismiss();
				LinearLayout layout_content = (LinearLayout) findViewById(R.id.layout_content);
				// Each row shows the title, the type label, created_at in yyyy年MM月dd日 HH:mm form,
				// and the amount with 元 appended.
				for (FinanceBillBean bean : ((BllFinanceBill) obj).beans) {
					// Inflated against the container to get its layout params without attaching,
					// then added explicitly.
					View item = LayoutInflater.from(FinanceBillActivity.this).inflate(R.layout.item_finance_bill, layout_content, false);
					layout_content.addView(item);
					((TextView) item.findViewById(R.id.text_01)).setText(bean.title);
					((TextView) item.findViewById(R.id.text_02)).setText(bean.getType());
					((TextView) item.findViewById(R.id.text_03)).setText(Utils.timeToString(bean.created_at, "yyyy年MM月dd日 HH:mm", false));
					((TextView) item.findViewById(R.id.text_04)).setText(bean.amount + "元");
				}
			}

			@Override
			public void start() {
				waittingDialog.setMessage("正在加载");
				waittingDialog.show();
			}

			@Override
			public void fail(Object... obj) {
				waittingDialog.dismiss();
				CMessage.Show(FinanceBillActivity.this, "加载失败");
			}
		});
	}
}
