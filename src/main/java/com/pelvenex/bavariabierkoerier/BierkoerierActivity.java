/*
 * Shared base activity for the app's screens, holding app-wide constants: preference keys, service
 * URLs and the async result kinds. On each resume it records a page view for the subclass's
 * screenName and remembers itself as the current activity, so the static finishActivity can close
 * whichever screen was resumed last. Subclasses must set screenName before onResume runs, for
 * example at the top of onCreate.
 */
package com.pelvenex.bavariabierkoerier;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.json.JSONObject;

public class BierkoerierActivity extends Activity {
	
	public final static String APP_PREFERENCES = "BavariaBierkoerierPrefs";	
	public final static String APP_PREFERENCES_AUTHCODE = "authcode";
	
	public final static String APP_PREFERENCES_LAST_PUBLIC_UPDATE = "lastpublicupdate";
	public final static String APP_PREFERENCES_LAST_PRIVATE_UPDATE = "lastprivateupdate";
	public final static String APP_PREFERENCES_REMEMBERME = "rememberme";
	
	public final static String APP_PREFERENCES_FACEBOOK_ISACTIVE = "facebook_isactive";
	public final static String APP_PREFERENCES_FACEBOOK_POSTDRINK = "facebook_postdrink";
	public final static String APP_PREFERENCES_FACEBOOK_POSTGADGET = "facebook_postgadget";
	public final static String APP_PREFERENCES_FACEBOOK_AUTHCODE = "facebook_authcode";
	public final static String APP_PREFERENCES_FACEBOOK_EXPIRES = "facebook_expires";

	public final static boolean CONNECTION_SECURE = true;
	/**
	 * A "bierkoerier.url" system property replaces the whole base; otherwise the scheme follows
	 * CONNECTION_SECURE. The two URLs below are built from it once at class load, so the property
	 * must be set before this class is first used.
	 */
	public final static String URL_BASE = System.getProperty("bierkoerier.url", (CONNECTION_SECURE ? "https" : "http") + "://www.drinkcourier.example/");
	public final static String URL_WEBSERVICE = URL_BASE + "consumentenapp/json.php";
	public final static String URL_ERROR_REPORT = URL_BASE + "consumentenapp/errorhandler.php";
	public final static String CONNECTION_METHOD = "GET";
	
	private static final String ANALYTICS_PREFIX = "/android/";	
	public static final String ANALYTICS_UA = "UA-00000000-0";  
	
	/**
	 * Last activity to pass through onResume; it is not cleared when that activity stops.
	 */
	private static Activity curObject = null;

	public enum AsyncType {
		LOAD_PUBLIC_CACHE, LOAD_PRIVATE_CACHE, PROCESS_PUBLIC_CACHE, PROCESS_PRIVATE_CACHE, PROCESS_POINTS, LOGIN, REGISTRATION, UPDATE_PERSONAL, DRINK_ORDER, GADGET_ORDER
	}
	
	protected String screenName = "";
	private GoogleAnalyticsTracker tracker;

	@Override
	public void onResume() {
		super.onResume();
		dispatchAnalytics();
		curObject = this;
	}

	/**
	 * Receives the kind of background work that finished and its JSON results; the base version
	 * ignores them.
	 */
	public synchronized void notifyActivity(AsyncType type, JSONObject... jsonResult) {
	}

	protected void hideSoftInput() {
		InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void dispatchAnalytics() {		
		// An empty screenName, the default, skips tracking; "instellingen" becomes page
		// "/android/instellingen". Each call starts, sends and stops the tracker.
		if (!screenName.equals("")) {							
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.start(ANALYTICS_UA, this);
			tracker.trackPageView(ANALYTICS_PREFIX + screenName);
			tracker.dispatch();
			tracker.stop();
		}
	}
	
	public static void finishActivity() {
		if (curObject != null) {
			curObject.finish();
		}
	}
}
