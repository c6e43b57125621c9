package com.zalmetix.dna.console.beans;

import com.zalmetix.dna.console.utils.ServerInteraction;
import com.zalmetix.dna.console.utils.ServerInteraction.InvalidRequestException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The console's session with the DNA server: the server's address and the rights mask (see
 * AccessRights) that the server grants the operator.
 */
public class Session
{
	/**
	 * Key of the server address in the app's default SharedPreferences; its default is the
	 * string resource defaultServerAddress.
	 */
	public static final String PREF_SERVER_ADDRESS = "serverAddress";

	private static final Session sInstance = new Session();

	private volatile String mServerAddress;
	private volatile int mAccessRights;

	public static Session getInstance()
	{
		return sInstance;
	}

	public String getServerAddress()
	{
		return mServerAddress;
	}

	public void setServerAddress(String serverAddress)
	{
		mServerAddress = serverAddress;
	}

	public int getAccessRights()
	{
		return mAccessRights;
	}

	/**
	 * Asks the server for the session's rights off the main thread and keeps them.
	 */
	public void load(OnServerResponseListener listener) throws InvalidRequestException
	{
		ServerInteraction.get("session", null, listener, new ServerInteraction.OnAnswer()
		{
			@Override
			public void onAnswer(String body) throws JSONException
			{
				mAccessRights = new JSONObject(body).getInt("accessRights");
			}
		});
	}
}
