/*
 * Lets the user send a drink order to an address typed on this screen instead of a stored one.
 * onCreate collects each product with a nonzero order amount from DrinkProductManager, then binds
 * the address fields and the buttons. The order button checks the required fields and starts an
 * ExternalJsonLoader request of type DRINK_ORDER carrying the address and a product string.
 * notifyActivity reads the JSON reply for that type and either opens the success screen or shows a
 * centred toast with the error text.
 */
package com.pelvenex.bavariabierkoerier;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.pelvenex.bavariabierkoerier.control.DrinkProductManager;
import com.pelvenex.bavariabierkoerier.control.RequestParameters;
import com.pelvenex.bavariabierkoerier.control.async.ExternalJsonLoader;
import com.pelvenex.bavariabierkoerier.entity.DrinkProduct;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDifferentAddressProductActivity extends BierkoerierActivity {
	
	private EditText street;
	private EditText housenumber;
	private EditText housenumberaddition;
	private EditText zipcode;
	private Spinner city;
	/**
	 * Products with a nonzero order amount, in reverse of the manager's order; filled once by
	 * loadInfo and read by getProductString when the order is sent.
	 */
	ArrayList<DrinkProduct> products;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the field already holds this value while the base
		// class's onCreate runs.
		super.screenName = "order/bevestigen-product-ander-afleveradres";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_differentaddress_product);
		// loadInfo builds the list that getProductString later reads, so it has to run before the
		// order button can be used.
		loadInfo();
		bindBackBtn();
		bindFields();
		bindOrderBtn();
	}
	
	private void loadInfo(){
		products = new ArrayList<DrinkProduct>();
		// When the manager has no list yet, products stays empty and the order goes out with an
		// empty product string.
		if(DrinkProductManager.getDrinkProducts()!=null){
			for(DrinkProduct product:DrinkProductManager.getDrinkProducts()){
				if(product.getOrderAmount()!=0){			
					products.add(product);
				}
			}	
		}
		// After reversing, the submitted product string lists items from the last to the first of
		// the manager's list.
		Collections.reverse(products);		
	}
	
	@Override
	public synchronized void notifyActivity(AsyncType type, JSONObject... jsonResult) {		
		switch (type) {
			case DRINK_ORDER:
				try {
					//Wanneer order succesvol
					if(jsonResult[0].has("result")&&jsonResult[0].getString("result").equals("success")){
						showOrderSuccessScreen();
					}
					//Wanneer order niet succesvol
					else if(jsonResult[0].has("error")){
						try {
							// Any <br> tags in the message become newlines so the toast shows each
							// part on its own line.
							String err = jsonResult[0].getString("error").replace("<br>", "\n");
							Toast bavToast = Toast.makeText(getApplicationContext(),err, Toast.LENGTH_LONG);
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
					
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
		}
	}	

	/** 
	 * Deze methode bind onclicklisteners aan de backbtn 
	 * */
	private void bindBackBtn(){ 		
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Deze methode bindt de velden
	 */
	private void bindFields() {
		street = (EditText)findViewById(R.id.editStreet);
		housenumber= (EditText)findViewById(R.id.editHouseNr);
		housenumberaddition= (EditText)findViewById(R.id.editHouseNrExtra);
		zipcode = (EditText)findViewById(R.id.editZipcode);
		city = (Spinner) findViewById(R.id.spCity);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.cities, R.layout.spinner_layout);
		city.setAdapter(adapter);	
	}
	
	/**
	 * Deze methode bindt de onclicklistener aan de orderbutton
	 */
	private void bindOrderBtn() {
		findViewById(R.id.btnOrder).setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// Required fields are checked in the order street, house number, zip code, city;
				// only the first empty one is reported and focused. The house number addition is
				// optional and is sent as typed, even when empty.
				if (street.getText().toString().equals("")) { 
					Toast bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_street, Toast.LENGTH_LONG);
					bavToast.setGravity(Gravity.CENTER, 0, 0);
					bavToast.show();
					street.requestFocus();
				} else if (housenumber.getText().toString().equals("")) { 
					Toast bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_house_nr, Toast.LENGTH_LONG);
					bavToast.setGravity(Gravity.CENTER, 0, 0);
					bavToast.show();
					housenumber.requestFocus();
				} else if (zipcode.getText().toString().equals("")) { 
					Toast bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_zipcode, Toast.LENGTH_LONG);
					bavToast.setGravity(Gravity.CENTER, 0, 0);
					bavToast.show();
					zipcode.requestFocus();
				} else if (city.getSelectedItem().toString().equals("")) { 
					Toast bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_city, Toast.LENGTH_LONG);
					bavToast.setGravity(Gravity.CENTER, 0, 0);
					bavToast.show();
					city.requestFocus();
				}  else { 
					// The request names the drinkOrder function, adds the auth code and marks the
					// address as custom alongside the typed fields and the product string.
					RequestParameters rp = new RequestParameters();		
					rp.addFunc("drinkOrder");
					rp.addAuthCode();		
					rp.addParameter("desiredaddress", "custom");
					rp.addParameter("street", street.getText().toString());
					rp.addParameter("housenumber", housenumber.getText().toString());
					rp.addParameter("housenumberAddition", housenumberaddition.getText().toString());
					rp.addParameter("zipcode", zipcode.getText().toString());
					rp.addParameter("city", city.getSelectedItem().toString());
					rp.addParameter("products", getProductString());
					// DRINK_ORDER is the case notifyActivity handles, and the dia_order string is
					// passed as the loader's third argument.
					new ExternalJsonLoader(OrderDifferentAddressProductActivity.this,AsyncType.DRINK_ORDER,getString(R.string.dia_order),rp)
						.execute(BierkoerierActivity.URL_WEBSERVICE);
				}
			}
		});		
	}	
	
	/** 
	 * Deze methode start de activiteit met bestelling succes info 
	 * */
	private void showOrderSuccessScreen() {
		Intent intent = new Intent(this, OrderSuccessProductActivity.class);
		startActivity(intent);
	}	
	
	/**
	 * Builds id-amount pairs joined by |. Example: id 12 with amount 2 and id 5 with amount 1 give
	 * 12-2|5-1|, which is trimmed to 12-2|5-1.
	 */
	private String getProductString(){
		String productString="";
		
		for(DrinkProduct product: products){
			productString+=product.getId()+"-"+product.getOrderAmount()+"|";
		}
		
		// Drops the trailing separator; with no products the string stays empty and nothing is
		// cut.
		if(productString.length()>0)productString=productString.substring(0,productString.length()-1);
		
		return productString;
	}

}
