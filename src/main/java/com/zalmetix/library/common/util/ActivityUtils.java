/*
 * Two static helpers for Android screens: one reads the current configuration to tell landscape
 * orientation, the other hides the soft keyboard of an activity.
 */
package com.zalmetix.library.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtils {

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With nothing focused, the decor view still gives a window token, so the keyboard can be
		// hidden anyway.
		if (view == null)
			view = activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
