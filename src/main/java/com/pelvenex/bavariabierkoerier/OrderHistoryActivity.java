/*
 * Shows the user's past orders: onCreate reads the Personal record from PersonalManager, greets
 * the user by first name, fills a list view through OrderHistoryAdapter with OrderManager's order
 * list and binds the back button to finish.
 */
package com.pelvenex.bavariabierkoerier;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.pelvenex.bavariabierkoerier.control.OrderHistoryAdapter;
import com.pelvenex.bavariabierkoerier.control.OrderManager;
import com.pelvenex.bavariabierkoerier.control.PersonalManager;
import com.pelvenex.bavariabierkoerier.customuielements.HelveticaNeueBoldTextView;
import com.pelvenex.bavariabierkoerier.entity.Order;
import com.pelvenex.bavariabierkoerier.entity.Personal;

import java.util.List;

public class OrderHistoryActivity extends BierkoerierActivity{
	private Personal personal;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		screenName="bestel-historie";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderhistory);
		// personal must be set before setIntro, which reads the first name from it.
		personal=PersonalManager.getPersonal();
		setIntro();
		fillList();
		bindBackButton();
	}
	
	/** 
	 * Vul het introoveld in met de voornaam van de user 
	 * */
	private void setIntro(){
		HelveticaNeueBoldTextView tvIntro = (HelveticaNeueBoldTextView) findViewById(R.id.tvOrderHistoryIntro);
		// The greeting is the first name followed by a fixed Dutch phrase.
		tvIntro.setText(personal.getFirstname()+", dit zijn je bestellingen:");
	}	
	
	/** 
	 * Vul de orderhistorielijst 
	 * */
	private void fillList() {
		ListView list = ((ListView)findViewById(R.id.listView1));
		// A divider height of zero removes the lines between order rows.
		list.setDividerHeight(0);
		List<Order> listOfOrders=OrderManager.getOrderList();
		// The adapter receives the manager's list as returned.
		OrderHistoryAdapter adapter = new OrderHistoryAdapter(this, listOfOrders);
		list.setAdapter(adapter);
	}	
	
	/** 
	 * Deze methode bind onclicklisteners aan de backbtn 
	 * */
	private void bindBackButton() {		
		ImageButton backBtn = (ImageButton) findViewById(R.id.btnBack);
		backBtn.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {
				finish();
			}
		});
	}	
}
