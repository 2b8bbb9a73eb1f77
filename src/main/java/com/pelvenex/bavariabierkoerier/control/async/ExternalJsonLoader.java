/*
 * Sends one request to the web service off the UI thread and turns the answer into a JSONObject
 * for the activity. The url passed to execute is joined with '?' to the parameters' query, and the
 * request method comes from the activity's CONNECTION_METHOD. No network, a connection or read
 * error, or an answer that is not JSON each become an object holding only an "error" text.
 * notifyActivity therefore gets a result in each of these cases.
 */
package com.pelvenex.bavariabierkoerier.control.async;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pelvenex.bavariabierkoerier.BierkoerierActivity;
import com.pelvenex.bavariabierkoerier.BierkoerierActivity.AsyncType;
import com.pelvenex.bavariabierkoerier.BierkoerierApplication;
import com.pelvenex.bavariabierkoerier.control.RequestParameters;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the web service at the given url with the request parameters, behind a progress dialog,
 * and hands the JSON answer to the activity's notifyActivity.
 */
public class ExternalJsonLoader extends AsyncTask<String, Integer, JSONObject> {

	private BierkoerierActivity activity;
	private AsyncType type;
	private String dialogText;
	private RequestParameters parameters;
	private ProgressDialog dialog;

	public ExternalJsonLoader(BierkoerierActivity activity, AsyncType type, String dialogText, RequestParameters parameters) {
		this.activity = activity;
		this.type = type;
		this.dialogText = dialogText;
		this.parameters = parameters;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is indeterminate and is shown before the background work starts. Both
		// onPostExecute and onCancelled dismiss it.
		dialog = ProgressDialog.show(activity, null, dialogText, true);
	}

	@Override
	protected JSONObject doInBackground(String... urls) {
		if (!BierkoerierApplication.isOnline()) {
			return error("Geen internetverbinding.");
		}
		try {
			// The parameters travel in the URL whatever the request method, e.g. url +
			// "?func=login".
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0] + "?" + parameters.getQuery()).openConnection();
			connection.setRequestMethod(BierkoerierActivity.CONNECTION_METHOD);
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				StringBuilder answer = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					// readLine drops the line breaks, so the lines are joined without them. JSON
					// parses the same either way.
					answer.append(line);
				}
				reader.close();
				return new JSONObject(answer.toString());
			} finally {
				// Runs whether reading and parsing succeed or throw, before the catch blocks below
				// handle the exception.
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return error("Er kon geen verbinding met de server gemaakt worden.");
	}

	/**
	 * Builds {"error": text}. If put fails, the exception is only logged and the object comes back
	 * empty.
	 */
	private JSONObject error(String text) {
		JSONObject result = new JSONObject();
		try {
			result.put("error", text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		dialog.dismiss();
		activity.notifyActivity(type, result);
	}

	@Override
	protected void onCancelled() {
		dialog.dismiss();
	}
}
