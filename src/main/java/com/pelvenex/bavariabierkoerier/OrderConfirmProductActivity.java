/*
 * Confirms a drink order made up of every DrinkProduct whose order amount is non-zero. loadInfo
 * collects those products, sums price times amount into a total in cents, shows it in euros and
 * fills the list through ProductOrderListViewAdapter. The fixed-address button sends a drinkOrder
 * request with the products encoded by getProductString. The other button opens the
 * different-address screen without extras. A DRINK_ORDER reply reporting success opens
 * OrderSuccessProductActivity; any other reply shows a centred toast.
 */
package com.pelvenex.bavariabierkoerier;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvenex.bavariabierkoerier.control.DrinkProductManager;
import com.pelvenex.bavariabierkoerier.control.RequestParameters;
import com.pelvenex.bavariabierkoerier.control.async.ExternalJsonLoader;
import com.pelvenex.bavariabierkoerier.customuielements.ProductOrderListViewAdapter;
import com.pelvenex.bavariabierkoerier.entity.DrinkProduct;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmProductActivity extends BierkoerierActivity {

    ArrayList<DrinkProduct> products;
    ListView listViewOrders;
    /**
     * Running total in cents; only loadInfo adds to it, once per onCreate, starting from 0.
     */
    private int amount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenName = "order/bevestigen-product";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmproduct);
        // Must run after setContentView, since it looks up the total text view and the list.
        loadInfo();

        bindNormalAddressBtn();
        bindDifferentAddressBtn();
        
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        listViewOrders = (ListView)findViewById(R.id.listViewOrders);
    }

	@Override
    public synchronized void notifyActivity(final AsyncType type, JSONObject... jsonResult) {
    	switch (type) {
        case DRINK_ORDER:
        	try {
				// Unlike the gadget screens, no cache refresh follows: success goes straight to
				// the success screen.
				if(jsonResult[0].has("result") && jsonResult[0].getString("result").equals("success")) {
	                showOrderSuccessScreen();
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
        }
    }

    private void loadInfo() {
        products = new ArrayList<DrinkProduct>();
        
         // Without a product list from the manager, the order stays empty and the total shows
         // zero.
         if(DrinkProductManager.getDrinkProducts() != null) {
            for (DrinkProduct product : DrinkProductManager.getDrinkProducts()) {
                // Products with amount 0 are left out, so they are neither listed, counted nor
                // sent.
                if(product.getOrderAmount() != 0) {
                    products.add(product);
                    // The price counts per unit: 250 cents times 3 adds 750 to the total.
                    amount += (product.getPrice() * product.getOrderAmount());
                }
            }
        }
        
        // The reversal sets both the list order and the order of the pairs sent by
        // getProductString.
        Collections.reverse(products);
        
        TextView tvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
        // amount is in cents
        double price = (amount / 100.0);
        // 750 cents becomes 7.50 and shows as "€ 7.50"; String.format uses the default locale, so
        // the decimal separator may be a comma.
        tvTotalAmount.setText("\u20ac " + String.format("%.2f", price));
        
        addListView();
    }

    private void addListView() {
    	listViewOrders = (ListView)findViewById(R.id.listViewOrders);
    	ProductOrderListViewAdapter adapter = new ProductOrderListViewAdapter(this, products);
    	listViewOrders.setAdapter(adapter);
    }
    
    private void bindNormalAddressBtn() {
        findViewById(R.id.ib_vastadres).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParameters rp = new RequestParameters();
                rp.addFunc("drinkOrder");
                rp.addAuthCode();
                rp.addParameter("products", getProductString());
                new ExternalJsonLoader(OrderConfirmProductActivity.this, AsyncType.DRINK_ORDER, getString(R.string.dia_order), rp).execute(BierkoerierActivity.URL_WEBSERVICE);
            }
        });
    }

    private void bindDifferentAddressBtn() {
        findViewById(R.id.ib_anderadres).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderConfirmProductActivity.this, OrderDifferentAddressProductActivity.class);
                // No extras are passed with this intent.
                startActivity(intent);
            }
        });
    }
    
    // Builds "id-amount" pairs separated by "|"
    private String getProductString() {
    	String productString = "";
    	
    	for(DrinkProduct product : products) {
    		productString += product.getId() + "-" + product.getOrderAmount() + "|";
    	}
    	// Cuts off the trailing "|": products 12 with amount 2 and 7 with amount 1 give
    	// "12-2|7-1"; an empty list gives an empty string.
    	if(productString.length() > 0)
    		productString = productString.substring(0, productString.length() - 1);
    	
    	return productString;
    }
    
    private void showOrderSuccessScreen() {
    	Intent intent = new Intent(OrderConfirmProductActivity.this, OrderSuccessProductActivity.class);
        startActivity(intent);
    }
}
