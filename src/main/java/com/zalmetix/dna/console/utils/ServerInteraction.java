package com.zalmetix.dna.console.utils;

import com.zalmetix.decatur.log.Log;
import com.zalmetix.dna.console.R;
import com.zalmetix.dna.console.beans.OnServerResponseListener;
import com.zalmetix.dna.console.beans.Session;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The console's requests to the DNA server: an HTTP GET at the session's server address, made on
 * a background thread. A JSON answer is handed to an OnAnswer on that thread; a failure goes to
 * the OnServerResponseListener instead.
 */
public class ServerInteraction
{
	/**
	 * Thrown when a request can't be made at all, as with no or a malformed server address.
	 */
	public static class InvalidRequestException extends Exception
	{
		public InvalidRequestException(String message, Throwable cause)
		{
			super(message, cause);
		}
	}

	/**
	 * Reads the body of a successful answer, on the request's thread.
	 */
	public interface OnAnswer
	{
		void onAnswer(String body) throws JSONException;
	}

	private static final int TIMEOUT_MS = 10000;

	/**
	 * Asks for path followed by value, URL-encoded (nothing when value is null).
	 */
	public static void get(String path, String value, final OnServerResponseListener listener, final OnAnswer answer) throws InvalidRequestException
	{
		final String address = Session.getInstance().getServerAddress();
		final URL url;

		if (address == null || address.isEmpty())
			throw new InvalidRequestException("No server address", null);

		try
		{
			url = new URL(new URL(address), value == null ? path : path + URLEncoder.encode(value, "UTF-8"));
		}
		catch (IOException e)
		{
			throw new InvalidRequestException("Invalid server address " + address, e);
		}

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HttpURLConnection connection = null;

				try
				{
					connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(TIMEOUT_MS);
					connection.setReadTimeout(TIMEOUT_MS);

					int status = connection.getResponseCode();

					if (status != HttpURLConnection.HTTP_OK)
						listener.onFailure(R.string.serverAnsweredError, status);
					else
						answer.onAnswer(read(connection.getInputStream()));
				}
				catch (IOException e)
				{
					Log.e(e);
					listener.onFailure(R.string.serverNotReached, address);
				}
				catch (JSONException e)
				{
					Log.e(e);
					listener.onFailure(R.string.serverAnswerUnreadable);
				}
				finally
				{
					if (connection != null)
						connection.disconnect();
				}
			}
		}, "ServerInteraction").start();
	}

	private static String read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];

		try
		{
			for (int n; (n = in.read(buffer)) != -1; )
				out.write(buffer, 0, n);
		}
		finally
		{
			in.close();
		}

		return out.toString("UTF-8");
	}
}
