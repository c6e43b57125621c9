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
 * The users of the machines the DNA server manages, searched by name.
 */
public class UserDetails
{
	/**
	 * A user and the machine they last logged into. A user who never logged in has "" for that
	 * machine and 0 as the last login.
	 */
	public static class User implements Parcelable
	{
		public String mName;
		public String mLastLoggedInPcID;
		public String mLastLoggedInPc;
		/**
		 * Milliseconds since the epoch.
		 */
		public long mLastLogin;

		public User(String name, String lastLoggedInPcID, String lastLoggedInPc, long lastLogin)
		{
			mName = name;
			mLastLoggedInPcID = lastLoggedInPcID;
			mLastLoggedInPc = lastLoggedInPc;
			mLastLogin = lastLogin;
		}

		protected User(Parcel in)
		{
			this(in.readString(), in.readString(), in.readString(), in.readLong());
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(mName);
			dest.writeString(mLastLoggedInPcID);
			dest.writeString(mLastLoggedInPc);
			dest.writeLong(mLastLogin);
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		public static final Creator<User> CREATOR = new Creator<User>()
		{
			@Override
			public User createFromParcel(Parcel in)
			{
				return new User(in);
			}

			@Override
			public User[] newArray(int size)
			{
				return new User[size];
			}
		};
	}

	public static class UserDetailsViewModel extends ViewModel
	{
		public final MutableLiveData<List<User>> mUserLiveData = new MutableLiveData<List<User>>();
	}

	/**
	 * Asks the server, off the main thread, for the users whose name holds searchText ("" for
	 * all) and posts them into the view model.
	 */
	public static void search(final UserDetailsViewModel viewModel, OnServerResponseListener listener, String searchText) throws InvalidRequestException
	{
		ServerInteraction.get("users?search=", searchText, listener, new ServerInteraction.OnAnswer()
		{
			@Override
			public void onAnswer(String body) throws JSONException
			{
				JSONArray array = new JSONArray(body);
				List<User> users = new ArrayList<User>();

				for (int i = 0; i < array.length(); i++)
				{
					JSONObject user = array.getJSONObject(i);
					users.add(new User(user.getString("name"), user.optString("lastPcId"), user.optString("lastPc"), user.optLong("lastLogin")));
				}

				viewModel.mUserLiveData.postValue(users);
			}
		});
	}
}
