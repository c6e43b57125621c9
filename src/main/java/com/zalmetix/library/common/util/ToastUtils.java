package com.zalmetix.library.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts from a string resource or a string.
 */
public class ToastUtils {

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getString(resId), duration);
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
