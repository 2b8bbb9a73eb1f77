/*
 * Stand-in for the Google Analytics tracker of the 2012 Android SDK (an analytics service that
 * can't be had here): it logs each page view under the tag "GoogleAnalyticsTracker" instead of
 * sending it.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	private String accountId = null;

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void start(String accountId, Context context) {
		this.accountId = accountId;
	}

	public void trackPageView(String page) {
		Log.i(TAG, accountId + " " + page);
	}

	public boolean dispatch() {
		return true;
	}

	public void stop() {
		accountId = null;
	}
}
