/*
 * Helpers for the camera permission: a check of whether it is granted, a flag in a private
 * preferences file that records that the user was already asked, the request issued through a
 * support Fragment, and an intent to the app's details screen in the system settings. The helpers
 * impose no call order on each other. The flag is only ever written as true, so once
 * markedPermissionAsAskedForCamera has run, shouldAskForCameraPermission returns false for that
 * preferences file from then on.
 */
package com.zalmetix.library.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * The camera permission: whether it is held, whether to ask for it (only once: that it was asked
 * is kept in the shared preferences), the request and the app's settings screen.
 */
public class PermissionUtils {
	private static final String PREFERENCES = "permissions";
	private static final String KEY_ASKED_FOR_CAMERA = "askedForCamera";

	public static boolean hasPermissionForCamera(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean shouldAskForCameraPermission(Activity activity) {
		// A missing key reads as false, so on a fresh install this returns true and the user is
		// asked.
		return !getPreferences(activity).getBoolean(KEY_ASKED_FOR_CAMERA, false);
	}

	public static void markedPermissionAsAskedForCamera(Activity activity) {
		getPreferences(activity).edit().putBoolean(KEY_ASKED_FOR_CAMERA, true).apply();
	}

	public static void requestPermissionsForCamera(Fragment fragment, int requestCode) {
		// The request goes through the fragment, so the outcome is reported to that fragment's
		// onRequestPermissionsResult with the same requestCode.
		fragment.requestPermissions(new String[] { Manifest.permission.CAMERA }, requestCode);
	}

	public static void goToAppSettings(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
