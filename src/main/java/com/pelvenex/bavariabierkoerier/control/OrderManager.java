/*
 * Stores order-history lines in the order_history table, keyed by order id and product id
 * together. save replaces a single line, deleteAll empties the table, and getOrderList returns
 * every line with the most recent day first.
 */
package com.pelvenex.bavariabierkoerier.control;

import android.database.Cursor;

import com.pelvenex.bavariabierkoerier.entity.Order;

import java.util.ArrayList;
import java.util.List;

public class OrderManager {

	public static void save(Order order) {
		
		// Deleting by the (order_id, product_id) pair first makes save a replace. With mustSave
		// false, the line is only removed.
		delete(order);
		if(order.isMustSave()) { // Instead of insert
			DatabaseHelper.getInstance().exec("INSERT INTO `order_history` (`order_id`,`product_id`,`orderDate`,`amount`,`price`,`points`) VALUES " +
											   "("+order.getOrder_id()+", " +
											   "'"+order.getProduct_id()+"', " +
											   "'"+DatabaseHelper.esc(order.getOrderDate())+"', " +
											   ""+order.getAmount()+", " +
											   ""+order.getPrice()+", " +
											   ""+order.getPoints()+" ) ");
		}
		
	}
	
	private static void delete(Order order) {
		
		DatabaseHelper.getInstance().exec("DELETE FROM `order_history` WHERE `order_id` = "+order.getOrder_id()+" " +
										  "AND `product_id` = "+order.getProduct_id()+" ");
		
	}

	/**
	 * Removes every order row, whatever its order or product id.
	 */
	public static void deleteAll() {
		DatabaseHelper.getInstance().exec("DELETE FROM `order_history` ");
	}

	public static List<Order> getOrderList() {
		
		List<Order> listOfOrders = new ArrayList<Order>();
		
		// STRFTIME adds an orderDateNL column in day-month-year text, and that column is what each
		// Order receives; sorting still uses the raw orderDate by day.
		Cursor c = DatabaseHelper.getInstance().fetch("SELECT *, STRFTIME('%d-%m-%Y', `orderDate`) AS `orderDateNL` FROM `order_history` ORDER BY DATE(`orderDate`) DESC ");
    	
		if (c != null && c.getCount()>0) {
			// These locals hold column indexes, not values; they are read once, before the loop.
			int order_id = c.getColumnIndex("order_id");
			int product_id = c.getColumnIndex("product_id");
			int orderDate = c.getColumnIndex("orderDateNL");
			int amount = c.getColumnIndex("amount");
			int price = c.getColumnIndex("price");
			int points = c.getColumnIndex("points");
			
		    c.moveToFirst();
		    
		    do {
		    
		    	Order o = new Order(c.getInt(order_id),
		    						c.getInt(product_id),
		    						c.getString(orderDate),
		    						c.getInt(amount),
		    						c.getInt(price),
		    						c.getInt(points));
		    	
		    	listOfOrders.add(o);
		    	
		    } while(c.moveToNext());
		    
		}
		if (c != null) c.close();
		
		// Empty list when there are no orders.
		return listOfOrders;
	}
	
}
