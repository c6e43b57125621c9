package com.zalmetix.library.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text with a label beside it, e.g. a chat message with its sender. Text, typeface and
 * single-line mode are set on the text as on a TextView; the label is reached through getLabel().
 */

public class LabeledTextView extends LinearLayout {

	private final TextView mLabel;
	private final TextView mText;

	public LabeledTextView(final Context context) {
		this(context, null);
	}

	public LabeledTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mLabel = new TextView(context);
		// A minimum width keeps the texts of rows with short or hidden labels in line.
		mLabel.setMinEms(5);
		mLabel.setPadding(0, 0, 8, 0);
		mText = new TextView(context);
		addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public TextView getLabel() {
		return mLabel;
	}

	public void setText(final CharSequence text) {
		mText.setText(text);
	}

	public void setTypeface(final Typeface typeface, final int style) {
		mText.setTypeface(typeface, style);
	}

	public void setSingleLine(final boolean singleLine) {
		mText.setSingleLine(singleLine);
	}
}
