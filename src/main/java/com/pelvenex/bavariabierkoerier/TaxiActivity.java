/*
 * Shows the taxi screen, whose single button opens the phone dialer with a fixed number filled in.
 */
package com.pelvenex.bavariabierkoerier;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.pelvenex.bavariabierkoerier.customuielements.BavariaDefaultButton;

public class TaxiActivity extends BierkoerierActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		this.screenName = "taxi";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taxi);
		BavariaDefaultButton dialBtn = (BavariaDefaultButton)findViewById(R.id.btnCallTaxi);
		dialBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// ACTION_DIAL only fills in the dialer, so the user still places the call.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:09008111")));
			}
		});		
	}
	

}
