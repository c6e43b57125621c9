package com.zalmetix.library.common.util;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.zalmetix.library.R;

/**
 * Turns the smiley codes of a text into their images.
 */
public class SmileyFactory {

	private static final String[] CODES = {":)", ":(", ";)", ":D"};
	private static final int[] IMAGES = {R.drawable.ic_smiley_happy, R.drawable.ic_smiley_sad,
			R.drawable.ic_smiley_wink, R.drawable.ic_smiley_grin};

	/**
	 * The text as a Spannable in which each smiley code is shown as its image.
	 */
	public static Spannable getSmiledText(Context context, String text) {
		final Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
		for (int i = 0; i < CODES.length; i++) {
			for (int at = text.indexOf(CODES[i]); at >= 0; at = text.indexOf(CODES[i], at + CODES[i].length())) {
				spannable.setSpan(new ImageSpan(context, IMAGES[i]), at, at + CODES[i].length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
