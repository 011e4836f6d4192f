/*
 * Pops the given text up as a short-duration Android toast on the given context.
 */
package com.android.util;

import android.content.Context;
import android.widget.Toast;

public class CMessage {
	public static void Show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
