/*
 * Item decoration that paints a line one density-independent pixel tall, in the listDivider
 * colour, under each laid-out child of a RecyclerView except the last one.
 */
package com.zalmetix.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalmetix.library.R;

/**
 * Draws a thin line under every row but the last.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
	private final Paint mPaint = new Paint();
	private final float mHeight;

	public SimpleDividerItemDecoration(Context context) {
		mPaint.setColor(ContextCompat.getColor(context, R.color.listDivider));
		// Density is pixels per dp, so on a density-3 screen the line is 3 px tall.
		mHeight = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		// Stopping at count minus one skips the last child, and with zero or one child nothing is
		// drawn.
		for (int i = 0; i < parent.getChildCount() - 1; i++) {
			View child = parent.getChildAt(i);
			// Adding translationY keeps the line under its row while the row is being animated.
			float top = child.getBottom() + child.getTranslationY();
			canvas.drawRect(left, top, right, top + mHeight, mPaint);
		}
	}
}
