package com.zalmetix.library.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalmetix.library.R;
import com.zalmetix.library.common.util.ActivityUtils;

/**
 * An activity with a bar area on top (actionBarContainer), a side panel (panel) and a content
 * pane (content). In landscape the panel always stands beside the content; in portrait it can be
 * hidden and toggled.
 */
public class DualPaneActivity extends FragmentActivity {
	protected View mPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dual_pane);
		mPanel = findViewById(R.id.panel);
	}

	public void togglePanel() {
		mPanel.setVisibility(mPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public void hidePanel() {
		if (!ActivityUtils.isLandscape(this))
			mPanel.setVisibility(View.GONE);
	}

	/**
	 * Shows a new fragment of the given class, with the given arguments, in the content pane.
	 */
	public void setFragment(String className, Bundle args) {
		Fragment fragment = Fragment.instantiate(this, className, args);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
	}
}
