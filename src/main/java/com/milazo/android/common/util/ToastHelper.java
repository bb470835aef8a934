/*
 * Keeps one static Toast: the first call builds it from the application context and centers it,
 * and later calls only replace its text and duration. Neither method shows it, so callers call
 * show() on the returned toast.
 */
package com.milazo.android.common.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastHelper {

	private static Toast toast = null;

	public static final synchronized Toast makeText(Context context,
			int resId, int length) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(),
					resId, length);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(resId);
			toast.setDuration(length);
		}

		return toast;
	}

	public static final synchronized Toast makeText(Context context,
			String text) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(),
					text, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
		}

		return toast;
	}
}
