package com.zalmetix.dna.console.beans;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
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
		/**
		 * A lookup's answer goes only to the observers that were there when it came: one added
		 * later, as after the screen turns, does not get it again and so does not open or toast
		 * it twice.
		 */
		public final MutableLiveData<List<MachineList.Machine>> mMachineLiveData = new MutableLiveData<List<MachineList.Machine>>()
		{
			private int mAnswers;

			@Override
			public void setValue(List<MachineList.Machine> value)
			{
				mAnswers++;
				super.setValue(value);
			}

			@Override
			public void observe(LifecycleOwner owner, final Observer<List<MachineList.Machine>> observer)
			{
				final int answersBefore = mAnswers;
				super.observe(owner, new Observer<List<MachineList.Machine>>()
				{
					@Override
					public void onChanged(List<MachineList.Machine> value)
					{
						if (mAnswers != answersBefore)
							observer.onChanged(value);
					}
				});
			}
		};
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
