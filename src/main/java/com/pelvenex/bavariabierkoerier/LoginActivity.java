/*
 * Handles sign-in. The login button checks the email and password fields, resets the private
 * update value when a different email signs in, and sends a login request through
 * ExternalJsonLoader. The LOGIN callback lets AuthenticationManager judge the response; on
 * success, personal data or points are processed behind a progress dialog by CacheProcessor, whose
 * PROCESS_* callback completes the login. onSuccessfulLogin saves the remember-me checkbox and
 * opens the order screen.
 */
package com.pelvenex.bavariabierkoerier;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvenex.bavariabierkoerier.control.AuthenticationManager;
import com.pelvenex.bavariabierkoerier.control.PersonalManager;
import com.pelvenex.bavariabierkoerier.control.RequestParameters;
import com.pelvenex.bavariabierkoerier.control.SharedPreferencesManager;
import com.pelvenex.bavariabierkoerier.control.async.CacheProcessor;
import com.pelvenex.bavariabierkoerier.control.async.ExternalJsonLoader;
import com.pelvenex.bavariabierkoerier.customuielements.BavariaDefaultButton;
import com.pelvenex.bavariabierkoerier.entity.Personal;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BierkoerierActivity {

	ProgressDialog dialog;

	AsyncTask<String, Integer, JSONObject> externalJsonLoader = null;
	AsyncTask<JSONObject, Void, Void> cacheProcessor = null;

	public View.OnClickListener loginHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			EditText emailField = (EditText) findViewById(R.id.etEmail);
			EditText passwordField = (EditText) findViewById(R.id.etPassword);

			String email = emailField.getText().toString();
			String password = passwordField.getText().toString();

			// Email is checked first, so with both fields empty only the email message appears,
			// and no request is sent for either empty field.
			if (email.equals("")){
				Toast bavToast = Toast.makeText(getApplicationContext(), R.string.err_email_empty, Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
			}else if (password.equals("")){
				Toast bavToast = Toast.makeText(getApplicationContext(), R.string.err_password_empty, Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
			}else{
				//check if email is the same as previously saved
				Personal p = PersonalManager.getPersonal();
				// If the stored person has another email, the private last-update value is reset
				// to 0; with no stored person nothing is reset.
				if (p != null && !(email.equals(p.getEmail()))){ //cache needs to be updated
					SharedPreferencesManager.getInstance().setPrivateLastUpdate(0);
				}

				RequestParameters rp = new RequestParameters();
				rp.addFunc("login");
				// lastUpdate is always sent as 0 here, whatever private update value is stored.
				rp.addParameter("lastUpdate", "0");
				rp.addParameter("email", email);
				rp.addParameter("password", password);

				externalJsonLoader = new ExternalJsonLoader(LoginActivity.this, AsyncType.LOGIN, getString(R.string.dia_login), rp)
				.execute(BierkoerierActivity.URL_WEBSERVICE);
			}

		}
	};

	public View.OnClickListener registrateHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(LoginActivity.this, RegistrationActivity.class);
			startActivity(i);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// screenName is set before super.onCreate so it is already in place while the base class
		// runs its own onCreate.
		screenName = "inloggen";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		bindFields();
		bindButtons();
	}

	@Override
	public void onPause(){
		super.onPause();
		// Running tasks are cancelled, but unlike the legal screen this activity is not finished,
		// so the form stays on the back stack.
		if(externalJsonLoader != null){
			externalJsonLoader.cancel(true);
		}
		if(cacheProcessor != null){
			cacheProcessor.cancel(true);
		}

	}

	@Override
	public synchronized void notifyActivity(AsyncType at, JSONObject... result){
		switch(at){
		case LOGIN:
			externalJsonLoader = null;

			// Success is judged by AuthenticationManager first; only then is hasResult inspected.
			// A successful response without hasResult does nothing further.
			if (AuthenticationManager.handleLogin(result[0])){ // check for authentication code
				if (result[0].has("hasResult")){
					try {
						if (result[0].getString("hasResult").equals("1")){
							dialog = new ProgressDialog(LoginActivity.this);
							dialog.setCancelable(false);
							dialog.setMessage("Bijwerken persoonlijke gegevens");
							dialog.show();
							cacheProcessor = new CacheProcessor(this, AsyncType.PROCESS_PRIVATE_CACHE, dialog).execute(result[0]);
						}else{
							if (result[0].has("points")){
								dialog = new ProgressDialog(LoginActivity.this);
								dialog.setCancelable(false);
								dialog.setMessage("Bijwerken punten");
								dialog.show();
								cacheProcessor = new CacheProcessor(this, AsyncType.PROCESS_POINTS, dialog).execute(result[0]);
							}else{
								onSuccessfulLogin();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else{
				// A failed login stays on this screen and shows either the server's error text or
				// the generic unknown-error message.
				if (result[0].has("error")){
					try {
						Toast bavToast = Toast.makeText(getApplicationContext(), result[0].getString("error"), Toast.LENGTH_LONG);
						bavToast.setGravity(Gravity.CENTER, 0, 0);
						bavToast.show();

					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}else{
					Toast bavToast = Toast.makeText(getApplicationContext(), R.string.err_unknown, Toast.LENGTH_LONG);
					bavToast.setGravity(Gravity.CENTER, 0, 0);
					bavToast.show();
				}
			}
			break;
		// Either processing kind completes the login the same way once its dialog is dismissed.
		case PROCESS_PRIVATE_CACHE:
		case PROCESS_POINTS:
			cacheProcessor = null;
			dialog.dismiss();

			onSuccessfulLogin();
			break;
		}
	}

	private void bindButtons(){
		BavariaDefaultButton loginBtn = (BavariaDefaultButton)findViewById(R.id.btnLogin);
		loginBtn.setOnClickListener(loginHandler);
		BavariaDefaultButton regBtn = (BavariaDefaultButton)findViewById(R.id.btnRegistrate);
		regBtn.setOnClickListener(registrateHandler);
	}

	private void bindFields(){
		EditText passwordField = (EditText)findViewById(R.id.etPassword);

		// Any editor action on the password field only hides the keyboard; returning true marks
		// the action as consumed, so no default handling follows.
		passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				hideSoftInput();
				return true;
			}
		});
	}

	private void onSuccessfulLogin(){
		CheckBox rm = (CheckBox)findViewById(R.id.cbRememberme);

		// Remember-me is saved only after a successful login; LegalActivity reads it to decide
		// whether to skip this screen next time.
		SharedPreferencesManager.getInstance().setRememberMe(rm.isChecked());

		// start follow up screen
		Intent i = new Intent(this, OrderActivity.class);
		startActivity(i);
		// Finishing removes the login screen, so Back from the order screen does not return here.
		finish();
	}
}
