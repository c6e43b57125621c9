/*
 * Base for action bar entries; subclasses build the view and must assign both separator views,
 * which every method here touches. The flags remember which separators were shown, so
 * setVisibility can hide an item and later restore the same separators.
 */
package com.zalmetix.library.actionbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class ActionBarItem {

	protected View mSeperatorLeft;
	protected View mSeperatorRight;
	private boolean mSeperatorRightShouldBeVisible = false;
	private boolean mSeperatorLeftShouldBeVisible = false;

	public abstract View getView(Activity activity, ViewGroup root);

	public abstract View getView();

	// hides and shows the seperators to be in line with the surrounding
	// elements
	public void setVisibility(int visibility) {
		// only these View visibility constants are supported.
		switch (visibility) {
		case View.VISIBLE:
			getView().setVisibility(visibility);
			// Only separators shown through showSeperatorRight or showSeperatorLeft come back,
			// because hiding below keeps those flags set.
			if (mSeperatorRightShouldBeVisible)
				showSeperatorRight();
			if (mSeperatorLeftShouldBeVisible)
				showSeperatorLeft();
			break;
		case View.INVISIBLE:
		case View.GONE:
			getView().setVisibility(visibility);
			mSeperatorRight.setVisibility(visibility);
			mSeperatorLeft.setVisibility(visibility);
			break;
		}
	}

	public void showSeperatorRight() {
		mSeperatorRight.setVisibility(View.VISIBLE);
		mSeperatorRightShouldBeVisible = true;
	}

	public void showSeperatorLeft() {
		mSeperatorLeft.setVisibility(View.VISIBLE);
		mSeperatorLeftShouldBeVisible = true;
	}

	public void hideSeperatorRight() {
		mSeperatorRight.setVisibility(View.GONE);
		// Clearing the flag stops a later setVisibility(VISIBLE) from showing this separator
		// again.
		mSeperatorRightShouldBeVisible = false;
	}

}
