/*
 * Facebook settings screen with three checkboxes: one to link the account and two for posting
 * drink and gadget orders. onResume fills the boxes from the helper and stored preferences with
 * the listener detached, then reattaches it, so only user clicks save changes. Turning linking on
 * starts authorization and checks both options; turning it off clears the stored auth and unchecks
 * them. onActivityResult hands the authorization result back to the Facebook session.
 */
package com.pelvenex.bavariabierkoerier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pelvenex.bavariabierkoerier.control.FacebookHelper;
import com.pelvenex.bavariabierkoerier.control.SharedPreferencesManager;

public class FacebookActivity extends BierkoerierActivity {

	protected CheckBox cbActivate;
	protected CheckBox cbDrink;
	protected CheckBox cbGadget;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		screenName = "koppelen-met-facebook";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook);
		
		cbActivate = (CheckBox) findViewById(R.id.cbActivate);
		cbDrink = (CheckBox) findViewById(R.id.cbDrink);
		cbGadget = (CheckBox) findViewById(R.id.cbGadget);
		
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Listeners are removed first so the setChecked calls below do not fire cbListener, which
		// would start authorization or clear the stored auth.
		cbActivate.setOnCheckedChangeListener(null);
		cbDrink.setOnCheckedChangeListener(null);
		cbGadget.setOnCheckedChangeListener(null);
		
		if (FacebookHelper.get().isActiveAndValid()) {
			cbActivate.setChecked(true);	
			if (SharedPreferencesManager.getInstance().getFacebookPostDrink()) {
				cbDrink.setChecked(true);
			}
			if (SharedPreferencesManager.getInstance().getFacebookPostGadget()) {
				cbGadget.setChecked(true);
			}	
		} else {
			// When not linked, both options are unchecked and disabled so they cannot be set
			// without linking first.
			cbActivate.setChecked(false);
			cbDrink.setChecked(false);
			cbGadget.setChecked(false);
			cbDrink.setEnabled(false);
			cbGadget.setEnabled(false);
		}
		
		cbActivate.setOnCheckedChangeListener(cbListener);
		cbDrink.setOnCheckedChangeListener(cbListener);
		cbGadget.setOnCheckedChangeListener(cbListener);
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result of the authorization screen to the session so the login that
		// facebookConnect started can finish.
		FacebookHelper.get().getFacebookSession().authorizeCallback(requestCode,
				resultCode, data);
	}
	
	
	public CompoundButton.OnCheckedChangeListener cbListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
			if (buttonView == cbActivate) {		
				if (isChecked) {
					facebookConnect();
					cbDrink.setEnabled(true);
					// With the listener attached, these setChecked calls fire it again for each
					// option, which stores the post flags as true; the unchecking below stores
					// false the same way.
					cbDrink.setChecked(true);
					cbGadget.setEnabled(true);
					cbGadget.setChecked(true);
				} else {					
					SharedPreferencesManager.getInstance().setFacebookAuth("");
					SharedPreferencesManager.getInstance().setFacebookActive(false);
					cbDrink.setEnabled(false);
					cbDrink.setChecked(false);
					cbGadget.setEnabled(false);
					cbGadget.setChecked(false);	
				}							
			} else if (buttonView == cbDrink) {
				SharedPreferencesManager.getInstance().setFacebookPostDrink(isChecked);
			} else if (buttonView == cbGadget) {
				SharedPreferencesManager.getInstance().setFacebookPostGadget(isChecked);
			}
		}
	};


      	
	
	public void facebookConnect() {    
		FacebookHelper.get().authorize(this);
    }

}
