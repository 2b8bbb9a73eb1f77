/*
 * Wraps the app's private SharedPreferences file with typed getters and setters for the auth code,
 * the remember-me flag, the two last-update times and the Facebook settings. Every read and write
 * looks the file up again through the application context. Every setter commits at once, so the
 * value is written by the time the setter returns. Getters fall back to "" for strings, false for
 * flags and 0 for times when a key has never been set.
 */
package com.pelvenex.bavariabierkoerier.control;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvenex.bavariabierkoerier.BierkoerierActivity;
import com.pelvenex.bavariabierkoerier.BierkoerierApplication;

/**
 * Reads and writes the app's settings in the APP_PREFERENCES file.
 */
public class SharedPreferencesManager {

	private static SharedPreferencesManager instance = null;

	private SharedPreferencesManager() {
	}

	public static synchronized SharedPreferencesManager getInstance() {
		if (instance == null) {
			instance = new SharedPreferencesManager();
		}
		return instance;
	}

	/**
	 * Looked up on every call, so the manager never holds on to a Context.
	 */
	private SharedPreferences getPreferences() {
		return BierkoerierApplication.getContext().getSharedPreferences(BierkoerierActivity.APP_PREFERENCES, Context.MODE_PRIVATE);
	}

	private void putString(String key, String value) {
		// commit writes synchronously and blocks the calling thread until the file is written,
		// unlike apply. These setters are also called from background work such as
		// CacheProcessor.doInBackground.
		getPreferences().edit().putString(key, value).commit();
	}

	private void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	private void putLong(String key, long value) {
		getPreferences().edit().putLong(key, value).commit();
	}

	public String getAuthCode() {
		// An empty string stands for no login. The tests expect "" after a refused login and after
		// logout.
		return getPreferences().getString(BierkoerierActivity.APP_PREFERENCES_AUTHCODE, "");
	}

	public void setAuthCode(String authCode) {
		putString(BierkoerierActivity.APP_PREFERENCES_AUTHCODE, authCode);
	}

	public boolean getRememberMe() {
		return getPreferences().getBoolean(BierkoerierActivity.APP_PREFERENCES_REMEMBERME, false);
	}

	public void setRememberMe(boolean rememberMe) {
		putBoolean(BierkoerierActivity.APP_PREFERENCES_REMEMBERME, rememberMe);
	}

	public long getPublicLastUpdate() {
		// Returns 0 when nothing has been stored yet, and RequestParameters then sends
		// lastUpdate=0.
		return getPreferences().getLong(BierkoerierActivity.APP_PREFERENCES_LAST_PUBLIC_UPDATE, 0);
	}

	public void setPublicLastUpdate(long lastUpdate) {
		putLong(BierkoerierActivity.APP_PREFERENCES_LAST_PUBLIC_UPDATE, lastUpdate);
	}

	public long getPrivateLastUpdate() {
		return getPreferences().getLong(BierkoerierActivity.APP_PREFERENCES_LAST_PRIVATE_UPDATE, 0);
	}

	public void setPrivateLastUpdate(long lastUpdate) {
		putLong(BierkoerierActivity.APP_PREFERENCES_LAST_PRIVATE_UPDATE, lastUpdate);
	}

	public boolean getFacebookActive() {
		return getPreferences().getBoolean(BierkoerierActivity.APP_PREFERENCES_FACEBOOK_ISACTIVE, false);
	}

	public void setFacebookActive(boolean active) {
		putBoolean(BierkoerierActivity.APP_PREFERENCES_FACEBOOK_ISACTIVE, active);
	}

	public boolean getFacebookPostDrink() {
		return getPreferences().getBoolean(BierkoerierActivity.APP_PREFERENCES_FACEBOOK_POSTDRINK, false);
	}

	public void setFacebookPostDrink(boolean postDrink) {
		putBoolean(BierkoerierActivity.APP_PREFERENCES_FACEBOOK_POSTDRINK, postDrink);
	}

	public boolean getFacebookPostGadget() {
		return getPreferences().getBoolean(BierkoerierActivity.APP_PREFERENCES_FACEBOOK_POSTGADGET, false);
	}

	public void setFacebookPostGadget(boolean postGadget) {
		putBoolean(BierkoerierActivity.APP_PREFERENCES_FACEBOOK_POSTGADGET, postGadget);
	}

	public String getFacebookAuth() {
		return getPreferences().getString(BierkoerierActivity.APP_PREFERENCES_FACEBOOK_AUTHCODE, "");
	}

	public void setFacebookAuth(String token) {
		putString(BierkoerierActivity.APP_PREFERENCES_FACEBOOK_AUTHCODE, token);
	}

	public long getFacebookExpires() {
		return getPreferences().getLong(BierkoerierActivity.APP_PREFERENCES_FACEBOOK_EXPIRES, 0);
	}

	public void setFacebookExpires(long expires) {
		putLong(BierkoerierActivity.APP_PREFERENCES_FACEBOOK_EXPIRES, expires);
	}
}
