/*
 * Shows the thank-you screen after a drink order. It collects each drink product with a non-zero
 * order amount, reverses that list, and writes one line per product into the thanks text in place
 * of "[AMOUNT]". A continue button opens the order screen. When the drink-post preference is on, a
 * background task posts a fixed message to Facebook behind a progress dialog.
 */
package com.pelvenex.bavariabierkoerier;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvenex.bavariabierkoerier.control.DrinkProductManager;
import com.pelvenex.bavariabierkoerier.control.FacebookHelper;
import com.pelvenex.bavariabierkoerier.control.SharedPreferencesManager;
import com.pelvenex.bavariabierkoerier.entity.DrinkProduct;

import java.util.ArrayList;
import java.util.Collections;

public class OrderSuccessProductActivity extends BierkoerierActivity {

	ArrayList<DrinkProduct> products;
	protected String facebookMessage = "Bestelde net makkelijk en snel gekoeld bier bij de Bavaria Bierkoerier!";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		this.screenName = "order/succes-product";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_successproduct);
		// products must be filled here before setInfo iterates it.
		loadInfo();
		setInfo();
		
		findViewById(R.id.btnVerder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(OrderSuccessProductActivity.this, OrderActivity.class));
			}
		});
		
		// Post to facebook
		if (SharedPreferencesManager.getInstance().getFacebookPostDrink()) 
		{
			new FacebookAsync().execute();
		}
	}
	
	private void loadInfo() 
	{
		products = new ArrayList<DrinkProduct>();
		
		// If the manager has no list, products stays empty, and setInfo then replaces the
		// placeholder with a lone newline.
		if (DrinkProductManager.getDrinkProducts() != null)
		{
			for (DrinkProduct product : DrinkProductManager.getDrinkProducts()) {
				
				if(product.getOrderAmount() != 0)
				{
					products.add(product);
				}
			}
		}
		
		// Lists the ordered products in the reverse of the manager's order.
		Collections.reverse(products);
	}

	private void setInfo() 
	{
		TextView tvThanksMessage = (TextView) findViewById(R.id.tv_thanks_message);
		String productsMessage = "\n";
		
		for (DrinkProduct product : products) {
			// For example, amount 2 and name "Pils" give "- 2X PILS" plus a newline. The leading
			// newline puts the first item on its own line.
			productsMessage += "- " + product.getOrderAmount() + "X " + product.getName().toUpperCase() + "\n";
		}

		tvThanksMessage.setText(tvThanksMessage.getText().toString().replace("[AMOUNT]", productsMessage));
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
			// Shown before the Facebook post begins and dismissed in onPostExecute once
			// doInBackground returns.
			this.dialog = ProgressDialog.show(OrderSuccessProductActivity.this, null, "Posten op Facebook", true);
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			FacebookHelper.get().postToWall(facebookMessage);
			
			return "complete";
		}
		
	}
	
}
