/*
 * Stand-in for the Facebook Android SDK's Facebook session class (a sign-in service that can't be
 * had here): keeps the access token and its expiry, authorize() completes at once with a token of
 * its own, and request() keeps each wall post in this process and answers as the Graph API would.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private static final String TAG = "Facebook";
	private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;
	private static final List<Bundle> posts = new ArrayList<Bundle>();

	private final String appId;
	private String accessToken = null;
	private long accessExpires = 0;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/** A token that is set and not expired; expiry 0 means it never expires. */
	public boolean isSessionValid() {
		return accessToken != null && accessToken.length() > 0
				&& (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		accessToken = appId + "-" + UUID.randomUUID();
		accessExpires = System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", "" + TOKEN_LIFETIME_MILLIS / 1000);
		listener.onComplete(values);
	}

	/**
	 * Does nothing here; the SDK finishes a single sign-on login from this result.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
		if (!isSessionValid()) {
			return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An active access token must be used.\"}}";
		}
		synchronized (posts) {
			posts.add(params);
			Log.i(TAG, httpMethod + " " + graphPath + ": " + params.getString("message"));
			return "{\"id\":\"" + posts.size() + "\"}";
		}
	}
}
