/*
 * Application entry that keeps a static handle to itself, points ACRA crash reports at the
 * error-report URL, and offers static helpers for a context, connectivity and the app version
 * code. The helpers depend on onCreate having run.
 */
package com.pelvenex.bavariabierkoerier;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "")
public class BierkoerierApplication extends Application {

	private static BierkoerierApplication instance = null;

	public void onCreate() {
		// Stored before ACRA starts so getContext already works for code run during crash-report
		// setup.
		instance = this;
		ACRAConfiguration config = ACRA.getNewDefaultConfig(this);
		config.setFormUri(BierkoerierActivity.URL_ERROR_REPORT);
		ACRA.setConfig(config);
		ACRA.init(this);
		super.onCreate();
	}

	/**
	 * Get root app context
	 * 
	 * @return android.content.Context
	 */
	public static Context getContext() {
		Context result = null;

		if (instance != null) {
			result = instance;
		} else {
			// Before onCreate there is no instance, so a stack trace is printed and null is
			// returned.
			try {
				throw new Exception("BierkoerierApplication has no Context!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getContext()
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Online only when there is an active network that is both connected and available; no
		// active network gives false.
		if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
			return true;
		}
		return false;
	}
	
	public static int getVersion() {
		// Falls back to 1 when the package lookup fails.
		int version = 1;
		try {
			version = getContext().getPackageManager().getPackageInfo(
					getContext().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
}
