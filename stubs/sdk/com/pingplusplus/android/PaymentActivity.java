// Stand-in for the Ping++ payment SDK (com.pingplusplus.android), which is not on Maven Central:
// no payment channel is here, so it returns at once, unpaid: RESULT_OK with pay_result "cancel".
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("pay_result", "cancel");
		result.putExtra("error_msg", "没有可用的支付渠道");
		result.putExtra("extra_msg", "");
		setResult(RESULT_OK, result);
		finish();
	}
}
