package com.zalmetix.library.common.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

/**
 * Base of the fragments shown by a DualPaneActivity.
 */
public class ContentFragment extends Fragment {
	/**
	 * Posts to the main thread.
	 */
	protected final Handler mHandler = new Handler(Looper.getMainLooper());

	public String getLoggingName() {
		return getClass().getSimpleName();
	}
}
