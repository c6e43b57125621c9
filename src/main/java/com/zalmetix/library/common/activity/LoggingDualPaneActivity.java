package com.zalmetix.library.common.activity;

import android.os.Bundle;
import android.util.Log;

/**
 * A DualPaneActivity that logs each fragment it shows in its content pane.
 */
public class LoggingDualPaneActivity extends DualPaneActivity {

	@Override
	public void setFragment(String className, Bundle args) {
		Log.i(getClass().getSimpleName(), "Showing " + className);
		super.setFragment(className, args);
	}
}
