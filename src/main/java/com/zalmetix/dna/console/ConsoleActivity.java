/*
 * Sets the server address from the preferences, starts loading the session's rights in the
 * background, and then builds the action bar. The menu goes into the side panel only on a first
 * start. Until the server answers, the rights mask stays 0.
 */
package com.zalmetix.dna.console;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.zalmetix.decatur.log.Log;
import com.zalmetix.dna.console.beans.OnServerResponseListener;
import com.zalmetix.dna.console.beans.Session;
import com.zalmetix.dna.console.fragment.MenuFragment;
import com.zalmetix.dna.console.utils.ServerInteraction.InvalidRequestException;
import com.zalmetix.library.actionbar.ActionBar;
import com.zalmetix.library.common.activity.LoggingDualPaneActivity;

/**
 * The console's start: loads the session from the server set in the preferences, shows the
 * action bar on top and MenuFragment in the side panel.
 */
public class ConsoleActivity extends LoggingDualPaneActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// This must run before load, because the request reads the address from the session. With
		// no saved preference, the string resource is used.
		Session.getInstance().setServerAddress(PreferenceManager.getDefaultSharedPreferences(this)
				.getString(Session.PREF_SERVER_ADDRESS, getString(R.string.defaultServerAddress)));
		try
		{
			Session.getInstance().load(new OnServerResponseListener(this));
		}
		catch (InvalidRequestException e)
		{
			// An empty or malformed address ends the activity. The return keeps the views from
			// being built for it.
			Log.e(e);
			finish();
			return;
		}

		ActionBar actionBar = new ActionBar();
		actionBar.setTitle(getString(R.string.app_name));
		ViewGroup actionBarContainer = findViewById(R.id.actionBarContainer);
		actionBarContainer.addView(actionBar.onCreateView(this, getLayoutInflater(), actionBarContainer, savedInstanceState));

		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.panel, new MenuFragment()).commit();
	}
}
