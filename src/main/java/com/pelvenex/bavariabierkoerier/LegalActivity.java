/*
 * Runs the startup sync chain. On creation it asks the web service for public cache updates, and
 * the async loaders and processors report back through notifyActivity with an AsyncType naming the
 * step that finished. A public result flagged "1" is processed behind a progress dialog, then
 * determineNextAction either fetches the personal cache with the stored auth code or opens the
 * login screen. Personal data or points are processed the same way before OrderActivity opens.
 */
package com.pelvenex.bavariabierkoerier;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import com.pelvenex.bavariabierkoerier.control.RequestParameters;
import com.pelvenex.bavariabierkoerier.control.ScreenSizeManager;
import com.pelvenex.bavariabierkoerier.control.SharedPreferencesManager;
import com.pelvenex.bavariabierkoerier.control.async.CacheProcessor;
import com.pelvenex.bavariabierkoerier.control.async.ExternalJsonLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class LegalActivity extends BierkoerierActivity {

	/**
	 * Shared by all three processing steps: created just before a CacheProcessor starts and
	 * dismissed in that processor's PROCESS_* callback.
	 */
	ProgressDialog dialog;

	/**
	 * Each task field holds a running loader or processor and is reset to null in its callback, so
	 * onPause cancels only work still in flight.
	 */
	AsyncTask<String, Integer, JSONObject> externalJsonLoader = null;
	AsyncTask<JSONObject, Void, Void> cacheProcessor = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_legal);

		getPublicCache();
	}

	@Override
	public void onPause(){
		super.onPause();
		if(externalJsonLoader != null){
			externalJsonLoader.cancel(true);
		}
		if(cacheProcessor != null){
			cacheProcessor.cancel(true);
		}

		// Pausing cancels pending work and also closes this screen, so the sync chain never
		// resumes here after the user leaves.
		finish();
	}

	public void getPublicCache(){
		RequestParameters rq = new RequestParameters();
		rq.addFunc("updateCache");
		rq.addLastPublicUpdate();

		// The LOAD_PUBLIC_CACHE type passed to the loader is the value notifyActivity switches on
		// when the response arrives.
		externalJsonLoader = new ExternalJsonLoader(LegalActivity.this,
				AsyncType.LOAD_PUBLIC_CACHE, getString(R.string.dia_updatecache), rq)
				.execute(BierkoerierActivity.URL_WEBSERVICE);
	}

	/**
	 * Stores the display's pixel width and height in ScreenSizeManager; it is called only when a
	 * public update is about to be processed.
	 */
	private void setScreenSize(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScreenSizeManager.setWidth(dm.widthPixels);
		ScreenSizeManager.setHeight(dm.heightPixels);
	}
	
	@Override
	public synchronized void notifyActivity(AsyncType at, JSONObject... result){
		switch(at){
		case LOAD_PUBLIC_CACHE:
			externalJsonLoader = null;
			// hasResult is checked before error; a hasResult other than "1" means nothing to
			// process, so the flow moves straight on. A JSONException only prints a stack trace
			// and the chain stops here.
			if (result[0].has("hasResult")){

				try {
					if (result[0].getString("hasResult").equals("1")){
						setScreenSize();

						dialog = new ProgressDialog(LegalActivity.this);
						dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

						dialog.setCancelable(false);
						dialog.setMessage("Verwerken updates");
						dialog.show();

						// The chain continues only when this processor calls back with
						// PROCESS_PUBLIC_CACHE.
						cacheProcessor = new CacheProcessor(this, AsyncType.PROCESS_PUBLIC_CACHE, dialog).execute(result[0]);
					}else{
						determineNextAction();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (result[0].has("error")){
				try {
					Toast bavToast = Toast.makeText(getApplicationContext(), result[0].getString("error"), Toast.LENGTH_LONG);
					bavToast.setGravity(Gravity.CENTER, 0, 0);
					bavToast.show();

					// A public-cache error is shown but does not block the chain; personal data or
					// login still follow.
					determineNextAction();

				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}else{
				// With neither key present only a toast is shown; no further step or screen starts
				// from this branch.
				Toast bavToast = Toast.makeText(getApplicationContext(), R.string.err_unknown, Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
			}
			break;
		case PROCESS_PUBLIC_CACHE:
			cacheProcessor = null;
			dialog.dismiss();

			determineNextAction();
			break;
		case LOAD_PRIVATE_CACHE:
			externalJsonLoader = null;

			// When hasResult is not "1", a points key still triggers a points-only processing
			// step; otherwise the order screen opens directly.
			if (result[0].has("hasResult")){
				try {
					if (result[0].getString("hasResult").equals("1")){
						dialog = new ProgressDialog(LegalActivity.this);
						dialog.setCancelable(false);
						dialog.setMessage("Bijwerken persoonlijke gegevens");
						dialog.show();
						cacheProcessor = new CacheProcessor(this, AsyncType.PROCESS_PRIVATE_CACHE, dialog).execute(result[0]);
					}else{
						if (result[0].has("points")){
							dialog = new ProgressDialog(LegalActivity.this);
							dialog.setCancelable(false);
							dialog.setMessage("Bijwerken punten");
							dialog.show();
							cacheProcessor = new CacheProcessor(this, AsyncType.PROCESS_POINTS, dialog).execute(result[0]);
						}else{
							goHomeScreen();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (result[0].has("error")){
				try {
					Toast bavToast = Toast.makeText(getApplicationContext(), result[0].getString("error"), Toast.LENGTH_LONG);
					bavToast.setGravity(Gravity.CENTER, 0, 0);
					bavToast.show();
					// A personal-cache error sends the user to log in again instead of continuing.
					goLoginScreen();

				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}else{
				Toast bavToast = Toast.makeText(getApplicationContext(), R.string.err_unknown, Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
				goLoginScreen();
			}
			break;
		case PROCESS_PRIVATE_CACHE:
		// Both processing kinds end the same way: dismiss the shared dialog and open the order
		// screen.
		case PROCESS_POINTS:
			cacheProcessor = null;
			dialog.dismiss();

			goHomeScreen();
			break;
		}
	}

	private void determineNextAction(){
		// The remember-me flag decides whether the stored auth code is reused to fetch personal
		// data without a new login.
		if (SharedPreferencesManager.getInstance().getRememberMe()){
			// load private cache
			RequestParameters rp = new RequestParameters();
			rp.addFunc("updatePersonalCache");
			rp.addLastPrivateUpdate();
			rp.addAuthCode();

			externalJsonLoader = new ExternalJsonLoader(LegalActivity.this,
					AsyncType.LOAD_PRIVATE_CACHE, getString(R.string.dia_personalcache), rp)
					.execute(BierkoerierActivity.URL_WEBSERVICE);
		}else{
			goLoginScreen();
		}
	}

	/**
	 * Start OrderActivity and close this Activity. 
	 */
	private void goHomeScreen(){
		// start follow up screen
		Intent i = new Intent(this, OrderActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * Start LoginActivity and close this Activity. 
	 */
	private void goLoginScreen(){
		// start follow up screen
		Intent i = new Intent(this, LoginActivity.class);
		startActivity(i);
		finish();
	}
	
}
