/*
 * Shows the thank-you screen after a gadget order. It reads the product id passed in the launching
 * intent, looks that product up, and puts the product's quoted name into the layout's thanks text.
 * A continue button opens the order screen. When the stored gadget-post preference is on, a
 * background task posts a fixed message to the Facebook wall while a progress dialog is shown.
 */
package com.pelvenex.bavariabierkoerier;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvenex.bavariabierkoerier.control.FacebookHelper;
import com.pelvenex.bavariabierkoerier.control.GadgetProductManager;
import com.pelvenex.bavariabierkoerier.control.SharedPreferencesManager;
import com.pelvenex.bavariabierkoerier.entity.GadgetProduct;

public class OrderSuccessGadgetActivity extends BierkoerierActivity {

	private GadgetProduct gp;
	protected String facebookMessage = "Bestelde net makkelijk en snel goodies uit de Bavaria Bierkoerier shop!";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.screenName = "order/succes-gadget";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_successgadget);
		// gp must be looked up before setInfo reads its name.
		getGadgetProduct();
		setInfo();
		
		findViewById(R.id.btnVerder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(OrderSuccessGadgetActivity.this, OrderActivity.class));
			}
		});
		
		// Post to facebook
		if (SharedPreferencesManager.getInstance().getFacebookPostGadget()) 
		{
			new FacebookAsync().execute();
		}
	}
	
	private void getGadgetProduct() 
	{
		Bundle extras = getIntent().getExtras();
		if(extras != null) 
		{
			// Bundle.getInt returns 0 when "gpId" is absent, so the lookup then runs with id 0.
			this.gp  = GadgetProductManager.getGadgetProductById(extras.getInt("gpId"));
		}
	}
	
	private void setInfo() 
	{
		TextView tvThanksMessage = (TextView) findViewById(R.id.tv_thanks_message);
		// The "[bestelling]" placeholder in the layout text is replaced by the name in single
		// quotes, so a product named Mok gives 'Mok'.
		tvThanksMessage.setText(tvThanksMessage.getText().toString().replace("[bestelling]", "'" + gp.getName() + "'"));
	}
	
	private class FacebookAsync extends AsyncTask<String, Integer, String> {

		private ProgressDialog dialog;
		
		@Override
		protected void onPostExecute(String result) 
		{
			this.dialog.dismiss();
			dialog = null;
		}

		@Override
		protected void onPreExecute() 
		{
			// Runs on the UI thread before doInBackground starts. The dialog is indeterminate and
			// stays up until onPostExecute dismisses it.
			this.dialog = ProgressDialog.show(OrderSuccessGadgetActivity.this, null, "Posten op Facebook", true);
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			// Runs off the UI thread. The returned string is only a marker, and onPostExecute
			// ignores it.
			FacebookHelper.get().postToWall(facebookMessage);
			return "complete";
		}
		
	}
	
}
