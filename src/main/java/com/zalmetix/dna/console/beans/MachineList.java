package com.zalmetix.dna.console.beans;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalmetix.dna.console.utils.ServerInteraction;
import com.zalmetix.dna.console.utils.ServerInteraction.InvalidRequestException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The machines the DNA server manages, searched by name.
 */
public class MachineList
{
	/**
	 * A machine as the server lists it. A machine the server has not registered has the id "".
	 */
	public static class Machine implements Parcelable
	{
		public String id;
		public String name;

		public Machine(String id, String name)
		{
			this.id = id;
			this.name = name;
		}

		protected Machine(Parcel in)
		{
			this(in.readString(), in.readString());
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(id);
			dest.writeString(name);
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		public static final Creator<Machine> CREATOR = new Creator<Machine>()
		{
			@Override
			public Machine createFromParcel(Parcel in)
			{
				return new Machine(in);
			}

			@Override
			public Machine[] newArray(int size)
			{
				return new Machine[size];
			}
		};
	}

	public static class MachineViewModel extends ViewModel
	{
		public final MutableLiveData<List<Machine>> mMachineLiveData = new MutableLiveData<List<Machine>>();
	}

	/**
	 * Asks the server, off the main thread, for the machines whose name holds searchText ("" for
	 * all) and posts them into the view model.
	 */
	public static void search(final MachineViewModel viewModel, OnServerResponseListener listener, String searchText) throws InvalidRequestException
	{
		ServerInteraction.get("machines?search=", searchText, listener, new ServerInteraction.OnAnswer()
		{
			@Override
			public void onAnswer(String body) throws JSONException
			{
				viewModel.mMachineLiveData.postValue(fromJson(body));
			}
		});
	}

	static List<Machine> fromJson(String body) throws JSONException
	{
		JSONArray array = new JSONArray(body);
		List<Machine> machines = new ArrayList<Machine>();

		for (int i = 0; i < array.length(); i++)
		{
			JSONObject machine = array.getJSONObject(i);
			machines.add(new Machine(machine.optString("id"), machine.getString("name")));
		}

		return machines;
	}
}
