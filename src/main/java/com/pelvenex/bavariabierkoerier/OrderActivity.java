/*
 * Order menu: two image buttons share one click listener, which compares the clicked view with the
 * stored button references to open either the beer product selection or the gadget selection
 * screen.
 */
package com.pelvenex.bavariabierkoerier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class OrderActivity extends BierkoerierActivity {

	ImageButton orderBeer, orderGoodie;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		screenName = "bestellen";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		
		orderBeer = (ImageButton)findViewById(R.id.btn_order_beer);
		orderGoodie = (ImageButton)findViewById(R.id.btn_order_goodie);
		
		orderBeer.setOnClickListener(ocListener);
		orderGoodie.setOnClickListener(ocListener);
	}
	
	public View.OnClickListener ocListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Identity comparison works because these same button objects were registered in
			// onCreate; a click from any other view does nothing.
			if (v == orderBeer){
				Intent i = new Intent(OrderActivity.this, OrderSelectProductActivity.class);
				startActivity(i);
			}else if (v == orderGoodie){
				Intent i = new Intent(OrderActivity.this, OrderSelectGadgetActivity.class);
				startActivity(i);
			}
		}
	};
}
