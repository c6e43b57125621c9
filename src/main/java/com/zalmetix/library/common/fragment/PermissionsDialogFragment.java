/*
 * Inflates the message and two buttons. The message is read under KEY_MESSAGE, which
 * BundleUtils.getBundleFromString fills. Either button ends the hosting activity rather than just
 * closing the dialog.
 */
package com.zalmetix.library.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmetix.library.R;

/**
 * Shows the message from its arguments with OK and Cancel, which end the activity holding it
 * (a DialogActivity) with RESULT_OK or RESULT_CANCELED.
 */
public class PermissionsDialogFragment extends DialogFragment {
	/**
	 * Public so BundleUtils can store the message under the key onCreateView reads.
	 */
	public static final String KEY_MESSAGE = "message";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_permissions_dialog, container, false);
		((TextView) view.findViewById(R.id.permissionMessage)).setText(getArguments().getString(KEY_MESSAGE));
		view.findViewById(R.id.permissionOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(Activity.RESULT_OK);
			}
		});
		view.findViewById(R.id.permissionCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(Activity.RESULT_CANCELED);
			}
		});
		return view;
	}

	/**
	 * setResult must come before finish, since the result is delivered to the starting activity
	 * when this one finishes.
	 */
	private void finish(int resultCode) {
		getActivity().setResult(resultCode);
		getActivity().finish();
	}
}
