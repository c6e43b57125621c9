/*
 * Stores and reads the selected tab index and the user sort order under fixed keys. It also builds
 * a PermissionsDialogFragment argument bundle holding just a message string.
 */
package com.zalmetix.dna.console.utils;

import android.os.Bundle;

import com.zalmetix.library.common.fragment.PermissionsDialogFragment;

/**
 * Puts the console's values into bundles and reads them back.
 */
public class BundleUtils
{
	private static final String KEY_SELECTED_TAB_INDEX = "SelectedTabIndex";
	private static final String KEY_USER_SORT_ORDER = "UserSortOrder";

	public static void addSelectedTabIndexToBundle(Bundle bundle, int index)
	{
		bundle.putInt(KEY_SELECTED_TAB_INDEX, index);
	}

	/**
	 * Returns 0 when the key is absent, as for a bundle that was never given a tab index.
	 */
	public static int getSelectedTabIndex(Bundle bundle)
	{
		return bundle.getInt(KEY_SELECTED_TAB_INDEX);
	}

	public static void addUserSortOrderToBundle(Bundle bundle, int order)
	{
		bundle.putInt(KEY_USER_SORT_ORDER, order);
	}

	/**
	 * Returns 0 when the key is absent, which UserAdapter.sort treats as sorting by name.
	 */
	public static int getUserSortOrder(Bundle bundle)
	{
		return bundle.getInt(KEY_USER_SORT_ORDER);
	}

	/**
	 * Stores the string under the key that PermissionsDialogFragment reads its message from.
	 */
	public static void addStringToBundle(Bundle bundle, String string)
	{
		bundle.putString(PermissionsDialogFragment.KEY_MESSAGE, string);
	}

	public static Bundle getBundleFromString(String string)
	{
		Bundle bundle = new Bundle();
		addStringToBundle(bundle, string);
		return bundle;
	}
}
