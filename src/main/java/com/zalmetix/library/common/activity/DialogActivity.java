package com.zalmetix.library.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Shows the dialog fragment whose class name is the intent's action, with the intent's extras as
 * its arguments, as the whole content of this (dialog-themed) activity. The fragment ends the
 * activity: OK with RESULT_OK, Cancel with RESULT_CANCELED.
 */
public class DialogActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager has brought the fragment back itself.
		if (savedInstanceState == null) {
			Fragment fragment = Fragment.instantiate(this, getIntent().getAction(), getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
