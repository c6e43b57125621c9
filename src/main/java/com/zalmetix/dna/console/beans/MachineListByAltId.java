package com.zalmetix.dna.console.beans;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.zalmetix.dna.console.utils.ServerInteraction;
import com.zalmetix.dna.console.utils.ServerInteraction.InvalidRequestException;

import org.json.JSONException;

import java.util.List;

/**
 * The machines the DNA server knows under an alternate id, such as a scanned barcode.
 */
public class MachineListByAltId
{
	public static class MachineAltIdViewModel extends ViewModel
	{
		public final MutableLiveData<List<MachineList.Machine>> mMachineLiveData = new MutableLiveData<List<MachineList.Machine>>();
	}

	/**
	 * Asks the server, off the main thread, for the machines whose alternate id is code and posts
	 * them into the view model: an empty list when none.
	 */
	public static void search(final MachineAltIdViewModel viewModel, OnServerResponseListener listener, String code) throws InvalidRequestException
	{
		ServerInteraction.get("machines?altId=", code, listener, new ServerInteraction.OnAnswer()
		{
			@Override
			public void onAnswer(String body) throws JSONException
			{
				viewModel.mMachineLiveData.postValue(MachineList.fromJson(body));
			}
		});
	}
}
