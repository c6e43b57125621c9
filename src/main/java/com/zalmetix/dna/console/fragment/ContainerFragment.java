/*
 * Shows one machine's name and id, which it reads from the fragment's arguments. getInputBundle
 * builds those arguments under the same two keys that onCreateView reads.
 */
package com.zalmetix.dna.console.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmetix.dna.console.R;
import com.zalmetix.library.common.fragment.ContentFragment;

/**
 * The content pane for one machine, named by the arguments from getInputBundle.
 */
public class ContainerFragment extends ContentFragment
{
	private static final String KEY_MACHINE_ID = "MachineId";
	private static final String KEY_MACHINE_NAME = "MachineName";

	/**
	 * Both keys are private, so this is the way to build arguments that onCreateView can read.
	 */
	public static Bundle getInputBundle(String machineId, String machineName)
	{
		Bundle bundle = new Bundle();
		bundle.putString(KEY_MACHINE_ID, machineId);
		bundle.putString(KEY_MACHINE_NAME, machineName);
		return bundle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Arguments must have been set, as by getInputBundle. Without them, getArguments() is null
		// and the lines below throw a NullPointerException.
		View view = inflater.inflate(R.layout.fragment_container, container, false);
		((TextView)view.findViewById(R.id.machineName)).setText(getArguments().getString(KEY_MACHINE_NAME));
		((TextView)view.findViewById(R.id.machineId)).setText(getString(R.string.machineId, getArguments().getString(KEY_MACHINE_ID)));
		return view;
	}
}
