// Stand-in for the QR scanner library's CaptureActivity (com.dtr.zxing), which is not on Maven
// Central and needs a camera device, and none is here: it says so and closes.
package com.dtr.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "没有可用的摄像头", Toast.LENGTH_SHORT).show();
		finish();
	}
}
