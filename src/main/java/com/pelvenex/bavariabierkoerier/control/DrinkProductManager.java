/*
 * Stores drink products in the drink_product table and reads them back through a static list that
 * acts as a cache. save replaces a row by deleting it by id, then reinserts it when the product is
 * flagged to be saved. getDrinkProducts returns the cache when it is non-empty, and otherwise
 * loads every row, reverses the order and caches the result. getDrinkProductById always queries
 * the table.
 */
package com.pelvenex.bavariabierkoerier.control;

import android.database.Cursor;

import com.pelvenex.bavariabierkoerier.entity.DrinkProduct;

import java.util.ArrayList;
import java.util.Collections;

public class DrinkProductManager {

	/**
	 * Shared by all callers. While it holds any item, getDrinkProducts returns it without
	 * querying, so rows saved afterwards do not appear there.
	 */
	public static ArrayList<DrinkProduct> products = new ArrayList<DrinkProduct>();
	
	public static void save(DrinkProduct drinkProduct) {
		
		// Deleting first turns save into a replace, and a product whose mustSave is false ends up
		// removed from the table.
		delete(drinkProduct);
		if(drinkProduct.isMustSave()) { // Instead of insert
			// Only the text fields pass through esc; the id and the int fields are concatenated as
			// numbers.
			DatabaseHelper.getInstance().exec("INSERT INTO `drink_product` (`_id`,`name`,`description`,`price`,`deposit`,`extrapoints`,`minimumAmount`) VALUES " +
											  "("+drinkProduct.getId()+", " +
											  "'"+DatabaseHelper.esc(drinkProduct.getName())+"', " +
											  "'"+DatabaseHelper.esc(drinkProduct.getDescription())+"', " +
											  ""+drinkProduct.getPrice()+", " +
											  ""+drinkProduct.getDeposit()+", " +
											  ""+drinkProduct.getExtrapoints()+", " +
											  ""+drinkProduct.getMinimumAmount()+") ");
		}
		
	}
	
	private static void delete(DrinkProduct drinkProduct) {
		
		DatabaseHelper.getInstance().exec("DELETE FROM `drink_product` WHERE `_id` = "+drinkProduct.getId()+" ");
		
	}

	public static ArrayList<DrinkProduct> getDrinkProducts() {
		DrinkProduct p;
		
		// Cache hit: no query is made.
		if(products.size() > 0) {
			return products;
		} else {
		
		ArrayList<DrinkProduct> tmpProducts = new ArrayList<DrinkProduct>();
		
		Cursor c = DatabaseHelper.getInstance().fetch("SELECT * FROM `drink_product`");
    	
    	// Any results available
        if (c != null && c.getCount()>0) {
            c.moveToFirst();
            
        	do {
            	
        		int id = c.getInt(c.getColumnIndex("_id"));
        		String name = c.getString(c.getColumnIndex("name"));
        		String description = c.getString(c.getColumnIndex("description"));
        		int price = c.getInt(c.getColumnIndex("price"));
        		int deposit = c.getInt(c.getColumnIndex("deposit"));
        		int extraPoints = c.getInt(c.getColumnIndex("extrapoints"));
        		int minimumAmount = c.getInt(c.getColumnIndex("minimumAmount"));
        		p = new DrinkProduct(id, name, description, price, deposit, extraPoints, minimumAmount);
        		tmpProducts.add(p);
        		
            } while (c.moveToNext());
            
        }
        if (c != null) c.close();

        // Rows come back in reverse cursor order; rows read with ids 1, 2, 3 are returned as 3, 2,
        // 1.
        Collections.reverse(tmpProducts);
        
        // The cache is empty on this branch, so any non-empty load replaces it. An empty load
        // leaves it empty, and the next call queries again.
        if(tmpProducts.size() > products.size()) {
        	products = tmpProducts;
        }
        
		return products;
		
		}
		
	}

	/**
	 * Returns null when no row has this id.
	 */
	public static DrinkProduct getDrinkProductById(int id) {
		DrinkProduct p = null;

		Cursor c = DatabaseHelper.getInstance().fetch("SELECT * FROM `drink_product` WHERE `_id` = " + id + " LIMIT 0,1 ");
    	
    	// Any results available
        if (c != null && c.getCount()>0) {
            c.moveToFirst();
            
    		p = new DrinkProduct( c.getInt(c.getColumnIndex("_id")),
			    			  	  c.getString(c.getColumnIndex("name")),
			    			  	  c.getString(c.getColumnIndex("description")),
			    			      c.getInt(c.getColumnIndex("price")),
			    			      c.getInt(c.getColumnIndex("deposit")),
			    			      c.getInt(c.getColumnIndex("extrapoints")),
			    			      c.getInt(c.getColumnIndex("minimumAmount")) );
    		
        }
        if (c != null) c.close();
		
		return p;
	}
	
	
}
