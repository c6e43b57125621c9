package com.zalmetix.dna.console.beans;

import android.app.Activity;
import android.widget.Toast;

import com.zalmetix.library.common.util.ToastUtils;

/**
 * Told when a request to the DNA server fails: no answer, an error status or an answer that
 * can't be read. It shows why as a toast on the activity; the view models keep what they had.
 */
public class OnServerResponseListener
{
	private final Activity mActivity;

	public OnServerResponseListener(Activity activity)
	{
		mActivity = activity;
	}

	/**
	 * Called on the request's thread with the message's string resource and its arguments.
	 */
	public void onFailure(final int messageId, final Object... formatArgs)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				ToastUtils.showToast(mActivity, mActivity.getString(messageId, formatArgs), Toast.LENGTH_LONG);
			}
		});
	}
}
