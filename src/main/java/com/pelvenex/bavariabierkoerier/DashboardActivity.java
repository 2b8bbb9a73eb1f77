/*
 * Settings dashboard screen that tiles a background, shows the user's points, and links to order
 * history, profile editing, Facebook settings and logout. The points are read once when the screen
 * is created, while the Facebook icon is refreshed on every resume so it reflects changes made in
 * FacebookActivity. Logout returns to the login screen and closes this one only when the logout
 * call reports success.
 */
package com.pelvenex.bavariabierkoerier;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvenex.bavariabierkoerier.control.AuthenticationManager;
import com.pelvenex.bavariabierkoerier.control.PersonalManager;
import com.pelvenex.bavariabierkoerier.control.SharedPreferencesManager;
import com.pelvenex.bavariabierkoerier.entity.Personal;

public class DashboardActivity extends BierkoerierActivity {	

	Personal personal;
	
		@Override
	    public void onCreate(Bundle savedInstanceState) {
			// Set before super.onCreate so the base class tracks this screen name when onResume
			// runs.
			screenName = "instellingen";
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_dashboard);
	        
	    	setBg();
	    	bindButtons();
	    	// Must be loaded before setPoints, which reads it; the points are not refreshed on
	    	// later resumes.
	    	personal = PersonalManager.getPersonal();
	    	setPoints();
		}
		
		@Override
		public void onResume() {
			super.onResume();
			// Runs after super.onResume, so returning from the Facebook screen shows the active or
			// inactive icon for the stored flag.
			setFacebookIcon();
		}
	    
	    private void setBg() {
	        LinearLayout container = (LinearLayout) findViewById(R.id.mainContainer);
	        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_bg);
	        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
	        // Repeats the bitmap in both directions to fill the container instead of stretching
	        // it.
	        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
	        container.setBackgroundDrawable(bitmapDrawable);
	    }
	    
	    private void setFacebookIcon() {
	    	ImageButton ibFacebook = (ImageButton) findViewById(R.id.ibFacebook);
	    	if (SharedPreferencesManager.getInstance().getFacebookActive()) {
	    		ibFacebook.setImageResource(R.drawable.settings_facebook_active);
	    	} else {
	    		ibFacebook.setImageResource(R.drawable.settings_facebook);
	    	} 
	    }
	    
	    
	    private void setPoints() {
	    	TextView tvPoints = (TextView)findViewById(R.id.tvPoints);
	    	// Concatenating with "" turns the point count into text, so 120 shows as "120".
	    	tvPoints.setText(""+personal.getPoints());
	    }
	    
	    private void bindButtons() {		
	    	ImageButton btnOh = (ImageButton) findViewById(R.id.ibHistorie);
			btnOh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(new Intent(DashboardActivity.this, OrderHistoryActivity.class));	
				}			
			});
			
			findViewById(R.id.ibGegevens).setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					startActivity(new Intent(DashboardActivity.this, EditProfileActivity.class));
				}
			});
			
			findViewById(R.id.ibFacebook).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DashboardActivity.this, FacebookActivity.class);
					startActivity(intent);
				}
			});
			
			findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If logout reports failure, nothing happens and the dashboard stays open.
					if (AuthenticationManager.handleLogout()) {
						startActivity(new Intent(DashboardActivity.this, LoginActivity.class));
						finish();	
					} 
				}
			});
		}
}
