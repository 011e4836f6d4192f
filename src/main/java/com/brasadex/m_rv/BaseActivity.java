/*
 * Gives each screen a cancelable spinner dialog to show progress during requests.
 */
package com.brasadex.m_rv;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

	/**
	 * This is null until onCreate here has run, so subclasses use it only after super.onCreate.
	 */
	public ProgressDialog waittingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		waittingDialog = new ProgressDialog(this);
		waittingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waittingDialog.setIndeterminate(false);
		waittingDialog.setCancelable(true);
	}
}
