/*
 * Orders one gadget product for delivery to an address the user types in. onCreate looks up the
 * product from the "gpId" extra and binds the back button. It also binds the address fields, the
 * city spinner filled from R.array.cities, and the order button. That button checks street, house
 * number, zipcode and city in turn, and only then sends a gadgetOrder request carrying
 * desiredaddress "custom" and the address. Replies are handled as on the fixed-address gadget
 * screen: a successful order starts an updatePersonalCache request, its reply may start a
 * CacheProcessor, and the success screen opens when that chain ends.
 */
package com.pelvenex.bavariabierkoerier;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.pelvenex.bavariabierkoerier.control.GadgetProductManager;
import com.pelvenex.bavariabierkoerier.control.RequestParameters;
import com.pelvenex.bavariabierkoerier.control.async.CacheProcessor;
import com.pelvenex.bavariabierkoerier.control.async.ExternalJsonLoader;
import com.pelvenex.bavariabierkoerier.entity.GadgetProduct;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDifferentAddressGadgetActivity extends BierkoerierActivity {

    /**
     * Null when the intent has no extras; read when ordering and when opening the success screen.
     */
    GadgetProduct gp;
    /**
     * Created in the LOAD_PRIVATE_CACHE case and dismissed in the PROCESS_* case, which depends on
     * that order of replies.
     */
    ProgressDialog dialog;
    private EditText street;
    private EditText housenumber;
    private EditText housenumberaddition;
    private EditText zipcode;
    /**
     * The city is picked from a fixed list rather than typed.
     */
    private Spinner city;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenName = "order/bevestigen-gadget-ander-afleveradres";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_differentaddress_gadget);

        getGadgetProduct();
        
        bindBackBtn();
        // Assigns the fields the order button's click handler reads, so it must run before that
        // button can be used.
        bindFields();
        bindOrderBtn();
    }

	@Override
    public synchronized void notifyActivity(final AsyncType type, JSONObject... jsonResult) {
    	switch (type) {
        case GADGET_ORDER:
        	try {
				// Any reply other than "result" "success" keeps the form filled in so the user can
				// try again.
				if(jsonResult[0].has("result") && jsonResult[0].getString("result").equals("success")) {
	                RequestParameters rp = new RequestParameters();
	                rp.addFunc("updatePersonalCache");
	                rp.addLastPrivateUpdate();
	                rp.addAuthCode();
	                
	                // The reply to this refresh comes back as LOAD_PRIVATE_CACHE below.
	                new ExternalJsonLoader(this, AsyncType.LOAD_PRIVATE_CACHE, getString(R.string.dia_personalcache), rp).execute(BierkoerierActivity.URL_WEBSERVICE);
        		} else {
        			if(jsonResult[0].has("error")) {
        				try {
        					Toast bavToast = Toast.makeText(getApplicationContext(), jsonResult[0].getString("error"), Toast.LENGTH_LONG);
        					bavToast.setGravity(Gravity.CENTER, 0, 0);
        					bavToast.show();
        				} catch (JSONException e) {
        					e.printStackTrace();
        				}
        			} else {
        				Toast bavToast = Toast.makeText(getApplicationContext(), R.string.err_unknown, Toast.LENGTH_LONG);
        				bavToast.setGravity(Gravity.CENTER, 0, 0);
        				bavToast.show();
        			}
        		}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	
        	break;
        case LOAD_PRIVATE_CACHE:
        	// Stays false while a CacheProcessor is running, so the success screen opens only
        	// once, from the PROCESS_* case.
        	boolean success = false;
        	
        	if(jsonResult[0].has("hasResult")) {
        		try {
					// A hasResult of "1" processes the personal data; otherwise a "points" field
					// is processed on its own; with neither, the order is simply done.
					if(jsonResult[0].getString("hasResult").equals("1")) {
						dialog = new ProgressDialog(this);
						dialog.setCancelable(false);
						dialog.setMessage("Bijwerken persoonlijke gegevens");
						dialog.show();
						new CacheProcessor(this, AsyncType.PROCESS_PRIVATE_CACHE, dialog).execute(jsonResult[0]);
					} else if(jsonResult[0].has("points")) {
						dialog = new ProgressDialog(this);
						dialog.setCancelable(false);
						dialog.setMessage("Bijwerken punten");
						dialog.show();
						new CacheProcessor(this, AsyncType.PROCESS_POINTS, dialog).execute(jsonResult[0]);
					} else {
						success = true;						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	} else {
        		if(jsonResult[0].has("error")) {
    				try {
    					Toast bavToast = Toast.makeText(getApplicationContext(), jsonResult[0].getString("error"), Toast.LENGTH_LONG);
    					bavToast.setGravity(Gravity.CENTER, 0, 0);
    					bavToast.show();
    					
    					// The order went through before this refresh was requested, so an error
    					// here still leads to the success screen.
    					success = true;
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    			} else {
    				Toast bavToast = Toast.makeText(getApplicationContext(), R.string.err_unknown, Toast.LENGTH_LONG);
    				bavToast.setGravity(Gravity.CENTER, 0, 0);
    				bavToast.show();
    				
    				success = true;
    			}
        	}
        	
        	// A JSONException while reading hasResult leaves success false, and the user stays on
        	// this screen.
        	if(success) {
        		showOrderSuccessScreen();
        	}
        	break;
        case PROCESS_PRIVATE_CACHE:
        case PROCESS_POINTS:
        	// dialog is the one shown when the processor was started in the LOAD_PRIVATE_CACHE
        	// case.
        	dialog.dismiss();
        	showOrderSuccessScreen();
    		break;
        }
    }

    private void getGadgetProduct() {
        Bundle bundle = getIntent().getExtras();
        
        if(bundle != null) {
        	// A missing "gpId" reads as 0 and is looked up with that value.
        	gp = GadgetProductManager.getGadgetProductById(bundle.getInt("gpId"));
        }
    }
    
    private void bindBackBtn() {
    	findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
    }
    
    private void bindFields() {
    	street = (EditText) findViewById(R.id.editStreet);
    	housenumber = (EditText) findViewById(R.id.editHouseNr);
    	housenumberaddition = (EditText) findViewById(R.id.editHouseNrExtra);
    	zipcode = (EditText) findViewById(R.id.editZipcode);
    	city = (Spinner) findViewById(R.id.spCity);
    	
    	// Each spinner row uses R.layout.spinner_layout.
    	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.cities, R.layout.spinner_layout);
        city.setAdapter(adapter);
    }
    
    private void bindOrderBtn() {
    	findViewById(R.id.btnOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The checks stop at the first empty field, which gets a centred toast and the
            	// focus; text of only spaces passes.
            	if(street.getText().toString().equals("")) {
                    Toast bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_street, Toast.LENGTH_LONG);
                    bavToast.setGravity(Gravity.CENTER, 0, 0);
                    bavToast.show();
                    street.requestFocus();
                } else if(housenumber.getText().toString().equals("")) {
                    Toast bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_house_nr, Toast.LENGTH_LONG);
                    bavToast.setGravity(Gravity.CENTER, 0, 0);
                    bavToast.show();
                    housenumber.requestFocus();
                } else if(zipcode.getText().toString().equals("")) {
                    Toast bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_zipcode, Toast.LENGTH_LONG);
                    bavToast.setGravity(Gravity.CENTER, 0, 0);
                    bavToast.show();
                    zipcode.requestFocus();
                } else if(city.getSelectedItem().toString().equals("")) {
                    Toast bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_city, Toast.LENGTH_LONG);
                    bavToast.setGravity(Gravity.CENTER, 0, 0);
                    bavToast.show();
                    city.requestFocus();
                } else {
	                RequestParameters rp = new RequestParameters();
	                rp.addFunc("gadgetOrder");
	                rp.addAuthCode();
	                rp.addParameter("desiredaddress", "custom");
	                rp.addParameter("street", street.getText().toString());
	                rp.addParameter("housenumber", housenumber.getText().toString());
	                // The house number addition is optional: it is never checked and is sent even
	                // when empty.
	                rp.addParameter("housenumberAddition", housenumberaddition.getText().toString());
	                rp.addParameter("zipcode", zipcode.getText().toString());
	                rp.addParameter("city", city.getSelectedItem().toString());
	                // Orders exactly one unit, so gadget 5 gives "5-1".
	                rp.addParameter("products", gp.getId() + "-" + 1);
	                new ExternalJsonLoader(OrderDifferentAddressGadgetActivity.this, AsyncType.GADGET_ORDER, getString(R.string.dia_order), rp).execute(BierkoerierActivity.URL_WEBSERVICE);
                }
            }
        });
    }
    
    private void showOrderSuccessScreen() {
    	Intent intent = new Intent(OrderDifferentAddressGadgetActivity.this, OrderSuccessGadgetActivity.class);
        // The success screen receives the product id again as "gpId".
        intent.putExtra("gpId", gp.getId());
        startActivity(intent);
    }
}
