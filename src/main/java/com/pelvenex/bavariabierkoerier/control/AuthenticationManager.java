/*
 * Records the outcome of login and logout in shared preferences. A login response counts as
 * successful only when it has an authCode. That code is then stored and the menu's active button
 * is reset to the first entry. Logout blanks the code and turns off remember-me.
 */
package com.pelvenex.bavariabierkoerier.control;

import com.pelvenex.bavariabierkoerier.customuielements.MenuLinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationManager {

	public static boolean handleLogin(JSONObject jsonObject) {
		
		boolean loginSuccess = false;
		
		if(jsonObject.has("authCode")) { // Login succeed
			
			try {
				// If reading the code fails, the error is only logged, and the method still
				// returns true because has() already matched.
				SharedPreferencesManager.getInstance().setAuthCode(jsonObject.getString("authCode"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			MenuLinearLayout.activeButton = 0;
			loginSuccess = true;
			
		}
		
		return loginSuccess;
	}
	
	public static boolean handleLogout() {
		
		SharedPreferencesManager.getInstance().setAuthCode("");
		SharedPreferencesManager.getInstance().setRememberMe(false);
		
		return true;
	}
	
}
