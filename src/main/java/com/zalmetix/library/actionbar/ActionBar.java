/*
 * Builds an action bar view from items that callers queue in left, center, right and right-snap
 * lists before the first onCreateView. onCreateView inflates the layout once, attaches each item's
 * view to its container, turns on right separators between neighbouring items and picks the title
 * view. Later calls return that same view without reading the lists again. Title and flags set
 * beforehand are applied during that single build, while setTitle also updates a title that is
 * already built. The overflow toggle flag is static, so it applies to every instance.
 */
package com.zalmetix.library.actionbar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetix.library.R;
import com.zalmetix.library.common.activity.DualPaneActivity;
import com.zalmetix.library.common.util.ActivityUtils;

import java.util.ArrayList;

public class ActionBar {
	private View mActionBarContainer;
	private TextView mTitleView;
	private String mTitle;
	private LinearLayout mIconContainerLeft;
	private LinearLayout mIconContainerRight;
	private LinearLayout mIconContainerCenter;
	private boolean mEmbedTitle = false;
	private boolean mShowSeperators = true;

	public ArrayList<ActionBarItem> mActionBarItemsAtRight = new ArrayList<ActionBarItem>();
	public ArrayList<ActionBarItem> mActionBarItemsAtLeft = new ArrayList<ActionBarItem>();
	public ArrayList<ActionBarItem> mActionbarItemsAtCenter = new ArrayList<ActionBarItem>();
	public ArrayList<ActionBarItem> mActionBarItemsAtRightSnap = new ArrayList<ActionBarItem>();

	/**
	 * Static, so setToggleVisibleInHorizontal affects every action bar built afterwards, not just
	 * one instance.
	 */
	private static boolean mOverflowVisible;

	private ActionBarIcon mOverflowIcon;

	public View onCreateView(final Context context, LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Because the view is cached, items, title choice and separator settings changed after the
		// first call do not appear in the returned view.
		if (mActionBarContainer != null) return mActionBarContainer;
		mActionBarContainer = inflater.inflate(R.layout.component_actionbar, container, false);
		mIconContainerLeft = (LinearLayout) mActionBarContainer.findViewById(R.id.iconContainerLeft);
		mIconContainerRight = (LinearLayout) mActionBarContainer.findViewById(R.id.iconContainerRight);
		mIconContainerCenter = (LinearLayout) mActionBarContainer.findViewById(R.id.iconContainerCenter);

		// The panel toggle is added only in a DualPaneActivity: always in portrait, and in landscape
		// only when the static flag is set.
		if (context instanceof DualPaneActivity && (!ActivityUtils.isLandscape(context) || mOverflowVisible)) {
			mOverflowIcon = new ActionBarIcon(R.drawable.ic_menu_moreoverflow, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((DualPaneActivity) context).togglePanel();
				}
			});
			// Inserted at index 0 so the toggle becomes the first child of the left container.
			mActionBarItemsAtLeft.add(0, mOverflowIcon);
		}

		for (ActionBarItem item : mActionBarItemsAtLeft) {
			attachView(mIconContainerLeft, item.getView((Activity) context, mIconContainerLeft));

		}
		for (ActionBarItem item : mActionBarItemsAtRight) {
			attachView(mIconContainerRight, item.getView((Activity) context, mIconContainerLeft));
		}
		for (ActionBarItem item : mActionBarItemsAtRightSnap) {
			attachView(mIconContainerRight, item.getView((Activity) context, mIconContainerLeft));
		}
		for (ActionBarItem item : mActionbarItemsAtCenter) {
			attachView(mIconContainerCenter, item.getView((Activity) context, mIconContainerLeft));
		}

		if (mShowSeperators) {
			// Each child except the last gets a right separator, so separators only fall between
			// items; with 3 children, i takes 0 and 1. The cast relies on each item tagging its
			// view with itself, as ActionBarIcon and ActionBarSearchView do.
			for (int i = 0; i <= mIconContainerLeft.getChildCount() - 2; i++) {
				View child = mIconContainerLeft.getChildAt(i);
				((ActionBarItem) child.getTag()).showSeperatorRight();

			}
			for (int i = 0; i <= mIconContainerCenter.getChildCount() - 2; i++) {
				View child = mIconContainerCenter.getChildAt(i);
				((ActionBarItem) child.getTag()).showSeperatorRight();
			}

			for (int i = 0; i < mIconContainerRight.getChildCount() - 1; i++) {
				View child = mIconContainerRight.getChildAt(i);
				((ActionBarItem) child.getTag()).showSeperatorRight();
			}
		}

		// The title view is chosen only here, so embedTitle must be called before onCreateView to
		// have any effect.
		if (mEmbedTitle) {
			mTitleView = (TextView) mActionBarContainer.findViewById(R.id.embeddedTitle);
		} else {
			mTitleView = (TextView) mActionBarContainer.findViewById(R.id.title);
		}
		// A null or empty title leaves the layout's own text in place.
		if (mTitle != null && !mTitle.equals(""))
			mTitleView.setText(mTitle);
		return mActionBarContainer;
	}

	private void attachView(LinearLayout root, View view) {
		root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Only the queued lists and the title field are reset; a view that is already built, and its
	 * title text, stay as they are.
	 */
	public void clearActionBar() {
		mActionbarItemsAtCenter.clear();
		mActionBarItemsAtLeft.clear();
		mActionBarItemsAtRight.clear();
		mActionBarItemsAtRightSnap.clear();
		this.mTitle = "";
	}

	public void addActionBarItemLeft(ActionBarItem item) {
		this.mActionBarItemsAtLeft.add(item);
	}

	public void addActionBarItemCenter(ActionBarItem item) {
		this.mActionbarItemsAtCenter.add(item);
	}

	public void addActionBarItem(ActionBarItem item) {
		addActionBarItem(false, item);

	}

	// snap items are attached to the right container after the regular right items
	public void addActionBarItem(boolean snap, ActionBarItem item) {
		if (snap)
			this.mActionBarItemsAtRightSnap.add(item);
		else
			this.mActionBarItemsAtRight.add(item);
	}

	/**
	 * Before the view is built the title is only stored; onCreateView applies it if it is
	 * non-empty.
	 */
	public void setTitle(String title) {
		mTitle = title;
		if (mTitleView != null) {
			mTitleView.setText(mTitle);
		}
	}

	public void embedTitle() {
		mEmbedTitle = true;
	}

	public TextView getTitleView() {
		return mTitleView;
	}

	public View getView() {
		return mActionBarContainer;
	}

	public void showSeperators(boolean show) {
		mShowSeperators = show;
	}

	public ActionBarIcon getOverflowIcon() {
		return mOverflowIcon;
	}

	public static void setToggleVisibleInHorizontal(boolean visible) {
		mOverflowVisible = visible;
	}

}
