/*
 * Stores gadget products in the gadget_product table and reads them back. save replaces a row by
 * deleting it by id, then reinserts it only when the gadget is flagged to be saved.
 * getGadgetProducts returns every row sorted by points. getGadgetProductById returns one row, or
 * null.
 */
package com.pelvenex.bavariabierkoerier.control;

import android.database.Cursor;

import com.pelvenex.bavariabierkoerier.entity.GadgetProduct;

import java.util.ArrayList;

public class GadgetProductManager {

	public static void save(GadgetProduct gadgetProduct) {
		
		// Deleting first makes this a replace. With mustSave false, the gadget is simply removed.
		delete(gadgetProduct);
		if(gadgetProduct.isMustSave()) { // Instead of insert
			// The name and description are escaped; the id and points are written as numbers.
			DatabaseHelper.getInstance().exec("INSERT INTO `gadget_product` (`_id`,`name`,`description`, `points`) VALUES (" +
											   	gadgetProduct.getId() + ", '" +
											   	DatabaseHelper.esc(gadgetProduct.getName()) + "', '" +
											   	DatabaseHelper.esc(gadgetProduct.getDescription()) + "', " +
											   	gadgetProduct.getPoints() + " ) ");
		}
		
	}
	
	private static void delete(GadgetProduct gadgetProduct) {
		
		DatabaseHelper.getInstance().exec("DELETE FROM `gadget_product` WHERE `_id` = " + gadgetProduct.getId() + " ");
		
	}

	public static ArrayList<GadgetProduct> getGadgetProducts() {
		
		ArrayList<GadgetProduct> gadgetProducts = new ArrayList<GadgetProduct>();
		
		// Ascending points puts the cheapest gadget first, e.g. 50, 100, 250.
		Cursor c = DatabaseHelper.getInstance().fetch("SELECT * FROM `gadget_product` ORDER BY `points` ASC ");
    	
		if (c != null && c.getCount()>0) {
			
	    	// Column indexes are looked up once, before the loop, instead of once per row.
	    	int indexId = c.getColumnIndex("_id");
			int indexName = c.getColumnIndex("name");
			int indexDescription = c.getColumnIndex("description");
			int indexPoints = c.getColumnIndex("points");
			
		    c.moveToFirst();
		    
		    do {
		    
		    	GadgetProduct p = new GadgetProduct(c.getInt(indexId),
							    				c.getString(indexName),
							    				c.getString(indexDescription),
							    				c.getInt(indexPoints));
		    	
		    	gadgetProducts.add(p);
		    	
		    } while(c.moveToNext());
		    
		}
		if (c != null) c.close();
		
		// Empty list when the table has no rows or the fetch returned null.
		return gadgetProducts;
		
	}

	/**
	 * Returns null when no gadget has this id.
	 */
	public static GadgetProduct getGadgetProductById(int id) {
		GadgetProduct p = null;

		Cursor c = DatabaseHelper.getInstance().fetch("SELECT * FROM `gadget_product` WHERE `_id` = " + id + " LIMIT 0,1 ");
    	
    	if (c != null && c.getCount()>0) {
    		
    		int indexId = c.getColumnIndex("_id");
			int indexName = c.getColumnIndex("name");
			int indexDescription = c.getColumnIndex("description");
			int indexPoints = c.getColumnIndex("points");
			
		    c.moveToFirst();
    		
    		p = new GadgetProduct(c.getInt(indexId),
			    			  	  c.getString(indexName),
			    			  	  c.getString(indexDescription),
			    			      c.getInt(indexPoints));
    		
        }
    	if (c != null) c.close();
		
		return p;
	}

}
