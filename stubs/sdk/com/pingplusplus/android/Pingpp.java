// Stand-in for the Ping++ payment SDK (com.pingplusplus.android), which is not on Maven Central and
// could reach no payment channel here. createPayment starts the stand-in PaymentActivity, which
// always answers unpaid; there is no way to make it answer paid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

	public static final int REQUEST_CODE_PAYMENT = 1;

	public static void createPayment(Activity activity, String charge) {
		Intent intent = new Intent(activity, PaymentActivity.class);
		intent.putExtra("charge", charge);
		activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}
}
