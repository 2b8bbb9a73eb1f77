/*
 * Wraps one Facebook SDK session in a lazily created singleton. Construction builds the session
 * from the app key, then restores the token and expiry from shared preferences. authorize opens
 * the login dialog with publish and offline permissions. On success it saves the token and sets
 * the active, post-drink and post-gadget flags. postToWall publishes a message to the user's feed
 * with a fixed name, description, picture and link.
 */
package com.pelvenex.bavariabierkoerier.control;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookHelper {

	/**
	 * Built on the first get(). get() is synchronized, so concurrent first calls still produce a
	 * single instance.
	 */
	private static FacebookHelper instance = null;
	
	private Facebook facebookInstance;
	
	private static final String FACEBOOK_KEY = "YOUR_FACEBOOK_APP_ID";
	
	private final String facebookName = "Drankdienst";
	private final String facebookDescription = "De Drankdienst mobile app is makkelijk en snel bier bestellen!";
	private final String facebookPicture = "http://www.drankdienst.example/images/mobile-avatar.jpeg";
	private final String facebookLink = "http://www.drankdienst.example/";
	
	private FacebookHelper() {
		// create must come first, because restore writes the token and expiry into the session
		// that create makes.
		create();
		restore();
	}
	
	@Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
	
	public static synchronized FacebookHelper get() {
		if (instance == null) {
			instance = new FacebookHelper();
		}
		return instance;
	}
	
	public Facebook getFacebookSession() { 
		return facebookInstance;
	}
	
	/**
	 * Replaces the session with a fresh one that has no token; call restore afterwards to load the
	 * saved token again.
	 */
	public void create() {
		facebookInstance = new Facebook(FACEBOOK_KEY);
	}
	
	public void save() {
		// Saving the token and expiry lets restore rebuild a valid session after the app restarts.
		SharedPreferencesManager.getInstance().setFacebookAuth(facebookInstance.getAccessToken());
		SharedPreferencesManager.getInstance().setFacebookExpires(facebookInstance.getAccessExpires());
	}
	
	public void restore() {
		facebookInstance.setAccessToken(SharedPreferencesManager.getInstance().getFacebookAuth());
		facebookInstance.setAccessExpires(SharedPreferencesManager.getInstance().getFacebookExpires());
	}
	
	public boolean isValid() {
		return facebookInstance.isSessionValid();
	}
	
	/**
	 * Unlike isValid, this also requires the user's active flag, which authorize sets on success.
	 */
	public boolean isActiveAndValid() {
		return SharedPreferencesManager.getInstance().getFacebookActive() && facebookInstance.isSessionValid();
	}
	
	/**
	 * Only the stored token and expiry are reset; the in-memory session and the active flag are
	 * left as they are.
	 */
	public void clear() {
		SharedPreferencesManager.getInstance().setFacebookAuth("");
		SharedPreferencesManager.getInstance().setFacebookExpires(0);
	}
	
	public void authorize(Activity activity) {
		facebookInstance.authorize(activity, new String[] {"publish_stream", "offline_access"}, new Facebook.DialogListener() {
            @Override
            public void onComplete(Bundle values) {
            	// A bundle counts as success only if it has an access_token. FacebookHelper.get()
            	// returns this same instance, so save stores the token just granted.
            	if(!values.isEmpty() && values.containsKey("access_token")) {
    	    		FacebookHelper.get().save();
    	    		SharedPreferencesManager.getInstance().setFacebookActive(true);
    	    		SharedPreferencesManager.getInstance().setFacebookPostDrink(true);
    	    		SharedPreferencesManager.getInstance().setFacebookPostGadget(true);
            	}
            }

            // Errors and cancellation leave every stored preference unchanged.
            @Override
            public void onFacebookError(FacebookError error) {}

            @Override
            public void onError(DialogError e) {}

            @Override
            public void onCancel() {}
        });
	}
	
	public void postToWall(String message){
		Bundle params = new Bundle();
	    params.putString("message", message);
	    params.putString("description", facebookDescription);
	    params.putString("name", facebookName);
	    params.putString("picture", facebookPicture);
	    params.putString("link", facebookLink);
	    try {
	        // The response is discarded and I/O failures are only logged, so callers cannot tell
	        // whether the post succeeded.
	        facebookInstance.request("me/feed", params, "POST");
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}

}
