/*
 * Confirms the order of one gadget product, found through the "gpId" intent extra, and follows up
 * with more requests until the success screen opens. onCreate looks up the product and shows its
 * points and stored image. It also wires two buttons: one sends a gadgetOrder request straight
 * away, and the other hands the product id to the different-address screen. Replies reach
 * notifyActivity keyed by the AsyncType each request was started with. A successful order starts
 * an updatePersonalCache request, whose reply may start a CacheProcessor before
 * OrderSuccessGadgetActivity opens, and the dialog field carries the progress dialog from that
 * reply to the processing step.
 */
package com.pelvenex.bavariabierkoerier;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvenex.bavariabierkoerier.control.GadgetProductManager;
import com.pelvenex.bavariabierkoerier.control.ImageHandler;
import com.pelvenex.bavariabierkoerier.control.RequestParameters;
import com.pelvenex.bavariabierkoerier.control.async.CacheProcessor;
import com.pelvenex.bavariabierkoerier.control.async.ExternalJsonLoader;
import com.pelvenex.bavariabierkoerier.entity.GadgetProduct;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmGadgetActivity extends BierkoerierActivity {

    /**
     * Product being confirmed; stays null when the intent carries no extras, and is read by
     * setInfo, both buttons and showOrderSuccessScreen.
     */
    GadgetProduct gp;
    /**
     * Set only in the LOAD_PRIVATE_CACHE case and dismissed in the PROCESS_* case, so those
     * replies must arrive in that order.
     */
    ProgressDialog dialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenName = "order/bevestigen-gadget";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmgadget);

        // loadInfo must run before setInfo and before any button click, since all of them read gp.
        loadInfo();
        setInfo();
        bindNormalAddressBtn();
        bindDifferentAddressBtn();
        
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

	@Override
    public synchronized void notifyActivity(final AsyncType type, JSONObject... jsonResult) {
    	switch (type) {
        case GADGET_ORDER:
        	try {
				// Only a "result" equal to "success" counts; any other reply shows the server's
				// "error" text or a generic message and leaves the user on this screen.
				if(jsonResult[0].has("result") && jsonResult[0].getString("result").equals("success")) {
	                RequestParameters rp = new RequestParameters();
	                rp.addFunc("updatePersonalCache");
	                rp.addLastPrivateUpdate();
	                rp.addAuthCode();
	                
	                // After a successful order the personal data is refreshed before the success
	                // screen is shown; that reply comes back as LOAD_PRIVATE_CACHE.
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
        	// Stays false while a CacheProcessor is running, so the success screen opens once,
        	// later, from the PROCESS_* case.
        	boolean success = false;
        	
        	if(jsonResult[0].has("hasResult")) {
        		try {
					// A hasResult of "1" means new personal data to process; otherwise a "points"
					// field alone is processed; with neither, nothing needs updating.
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
    					// This class requests the cache only after a successful order, so a failed
    					// refresh still leads to the success screen.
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
        	
        	// If reading hasResult threw a JSONException, success stays false and no screen is
        	// opened.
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

    private void loadInfo() {
        Bundle bundle = getIntent().getExtras();
        
        if(bundle != null)
        {
        	// getInt returns 0 when "gpId" is absent, and the lookup is done with that value.
        	gp = GadgetProductManager.getGadgetProductById(bundle.getInt("gpId"));
        }
    }
    
    private void bindNormalAddressBtn() {
        findViewById(R.id.ib_vastadres).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParameters rp = new RequestParameters();
                rp.addFunc("gadgetOrder");
                rp.addAuthCode();
                // Orders exactly one unit, encoded as "id-amount", so gadget 5 gives "5-1"; no
                // address fields are sent, unlike the "custom" order of the different-address
                // screen.
                rp.addParameter("products", gp.getId() + "-" + 1);
                new ExternalJsonLoader(OrderConfirmGadgetActivity.this, AsyncType.GADGET_ORDER, getString(R.string.dia_order), rp).execute(BierkoerierActivity.URL_WEBSERVICE);
            }
        });
    }

    private void bindDifferentAddressBtn() {
        findViewById(R.id.ib_anderadres).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderConfirmGadgetActivity.this, OrderDifferentAddressGadgetActivity.class);
                // Only the id is passed; the next screen looks the product up again through
                // GadgetProductManager.
                intent.putExtra("gpId", gp.getId());
                startActivity(intent);
            }
        });
    }

    private void setInfo() {
        TextView tvPoints = (TextView) findViewById(R.id.tvPoints);
        ImageView ivGp = (ImageView) findViewById(R.id.ivGadgetProduct);
        
        tvPoints.setText(gp.getPoints() + " punten");
        // The image is read from the phone under the name gadgetimage_<id>.png, e.g.
        // gadgetimage_5.png for id 5.
        ivGp.setImageBitmap(ImageHandler.getInstance().getImageFromPhone("gadgetimage_" + gp.getId() + ".png"));
    }
    
    private void showOrderSuccessScreen() {
    	Intent intent = new Intent(OrderConfirmGadgetActivity.this, OrderSuccessGadgetActivity.class);
        intent.putExtra("gpId", gp.getId());
        startActivity(intent);
    }
}
