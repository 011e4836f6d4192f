/*
 * Shows the paid flag and the message from its intent; the back button and text03 both just close
 * the screen.
 */
package com.brasadex.m_rv;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Payment outcome after MPaymentActivity: boolean "DATA" (paid or not) and the message "MSG".
 */
public class PayResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing DATA extra reads as false and shows 支付失败, and a missing MSG leaves text02
		// empty.
		setContentView(R.layout.activity_pay_result);
		((TextView) findViewById(R.id.title)).setText("支付结果");
		((TextView) findViewById(R.id.text01)).setText(getIntent().getBooleanExtra("DATA", false) ? "支付成功" : "支付失败");
		((TextView) findViewById(R.id.text02)).setText(getIntent().getStringExtra("MSG"));
		View.OnClickListener finish = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.back).setOnClickListener(finish);
		findViewById(R.id.text03).setOnClickListener(finish);
	}
}
