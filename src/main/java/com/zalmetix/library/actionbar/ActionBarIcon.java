/*
 * One action bar button: an image with an optional label, a checkable, and a spinner that serves
 * as an overflow menu. The constructors only store resource ids, text and listeners. getView
 * inflates the layout once and caches it, tags it with this item so ActionBar can get the item
 * back from a child view, and wires the stored listener. The accessors and setText throw until
 * getView has run, and isDrawn lets callers check that first.
 */
package com.zalmetix.library.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalmetix.library.R;
import com.zalmetix.library.common.adapter.OverflowAdapter;

public class ActionBarIcon extends ActionBarItem {
	protected ImageView mImage;
	protected TextView mText;
	protected Checkable mCheckable;
	/**
	 * -1 means no image; getView then hides the image view.
	 */
	private int mImageId = -1;
	/**
	 * -1 means no label resource, so mLabelString is used as it stands.
	 */
	private int mLabelId = -1;
	private String mLabelString = "";
	private View.OnClickListener mListener = null;
	private View.OnTouchListener mTouchListener = null;
	protected View mView = null;
	private Spinner mSpinner;
	private OverflowAdapter.OverflowItem[] mOverflowItems;
	private Object mTag;

	private String mOverflowTitle;

	public ActionBarIcon(int imageId, int labelId, View.OnClickListener listener) {
		this.mImageId = imageId;
		this.mLabelId = labelId;
		this.mListener = listener;
	}

	public ActionBarIcon(int imageId, View.OnClickListener listener) {
		this.mImageId = imageId;
		this.mListener = listener;
	}

	public ActionBarIcon(int imageId, View.OnTouchListener onTouchListener) {
		this.mImageId = imageId;
		this.mTouchListener = onTouchListener;
	}

	public ActionBarIcon(int imageId, String label, View.OnClickListener listener) {
		this.mImageId = imageId;
		this.mLabelString = label;
		this.mListener = listener;
	}

	protected int getViewResource() {
		return R.layout.component_actionbar_icon;
	}

	/***
	 * 
	 * @param imageId
	 * @param string
	 * @param overflowMenuTitle
	 * @param overflowItems
	 *            If overflowItems are added, the spinner is used for menu
	 *            display
	 */
	public ActionBarIcon(int imageId, String string, String overflowMenuTitle,
			OverflowAdapter.OverflowItem... overflowItems) {
		this.mImageId = imageId;
		this.mLabelString = string;
		this.mOverflowItems = overflowItems;
		this.mOverflowTitle = overflowMenuTitle;
		// mSpinner is only assigned in getView, which is also where this listener gets attached,
		// so the spinner has been looked up before any click can arrive.
		this.mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSpinner.performClick();
			}
		};
	}

	@Override
	public View getView(Activity activity, ViewGroup parent) {
		if (mView != null)
			return mView;
		mView = activity.getLayoutInflater().inflate(getViewResource(), parent, false);
		mView.setTag(this);
		mImage = (ImageView) mView.findViewById(R.id.icon);
		mText = (TextView) mView.findViewById(R.id.label);
		mCheckable = (Checkable) mView.findViewById(R.id.checkable);
		mSpinner = (Spinner) mView.findViewById(R.id.iconSpinner);
		mSeperatorLeft = mView.findViewById(R.id.seperatorLeft);
		mSeperatorRight = mView.findViewById(R.id.seperatorRight);

		// if we are an overflow item we need to customise our view a bit
		if (mOverflowItems != null) {
			// The adapter serves both as the spinner's data source and as its selection listener.
			OverflowAdapter adapter = new OverflowAdapter(mOverflowTitle, mOverflowItems);
			mSpinner.setAdapter(adapter);
			mSpinner.setOnItemSelectedListener(adapter);
		}

		if (mImageId != -1) {
			mImage.setImageResource(mImageId);
		} else
			mImage.setVisibility(View.GONE);

		if (mLabelId != -1) {
			// A label resource, when given, replaces any label string.
			mLabelString = activity.getResources().getString(mLabelId);
		}
		// Visibility is decided before setText because setText only hides the label for empty text
		// and never shows it; on a normal-size screen a label such as Save stays hidden.
		setTextVisibility(activity, mLabelString);
		setText(mLabelString);

		if (mListener != null)
			mView.setOnClickListener(mListener);
		if (mTouchListener != null)
			mView.setOnTouchListener(mTouchListener);
		return mView;
	}

	protected void setTextVisibility(Activity activity, String label) {
		if (isLargeScreen(activity) && label != null && !label.equals("")) {
			mText.setVisibility(View.VISIBLE);
		} else {
			mText.setVisibility(View.GONE);
		}
	}

	private boolean isLargeScreen(Context ctx) {
		int screenLayout = ctx.getResources().getConfiguration().screenLayout;
		// The size bits of screenLayout are masked out and compared; only large and xlarge count,
		// so small and normal screens show icons without labels.
		if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
				|| (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isDrawn() {
		return mView != null;
	}

	@Override
	public View getView() {
		if (mView == null) {
			throw new RuntimeException("getView() called before onCreateActionBarView()");
		}
		return this.mView;
	}

	public Checkable getCheckable() {
		if (mCheckable == null)
			throw new RuntimeException("getCheckable() called before onCreateActionBarView()");
		return mCheckable;
	}

	public ImageView getImageView() {
		if (mImage == null)
			throw new RuntimeException("getImageView() called before onCreateActionBarView()");
		return mImage;
	}

	public void setText(String text) {
		if (mText == null)
			throw new RuntimeException("setText() called before onCreateActionBarView()");
		if (text == null || text.equals("")) {
			mText.setText("");
			mText.setVisibility(View.GONE);
		} else {
			mText.setText(text);
		}

	}

	/**
	 * Holds a caller's object, kept apart from the view's tag, which getView sets to the item
	 * itself.
	 */
	public void setTag(Object object) {
		mTag = object;

	}

	public Object getTag() {
		return mTag;
	}

}
