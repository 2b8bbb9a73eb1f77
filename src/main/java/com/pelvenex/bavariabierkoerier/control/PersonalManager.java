/*
 * Keeps a single personal-details record as row id 1 in the personal table. save empties the table
 * and inserts the new details under id 1. getPersonal reads that row back, including the points
 * column, which PointManager updates separately.
 */
package com.pelvenex.bavariabierkoerier.control;

import android.database.Cursor;

import com.pelvenex.bavariabierkoerier.entity.Personal;

public class PersonalManager {

	public static void save(Personal personal) {
		
		// This clears every row in the table, not only id 1, so at most one row exists once save
		// finishes.
		delete(personal);
		
		// The id is always 1. points is not written here, so the previous points value goes with
		// the deleted row and has to be set again through PointManager.
		String saveString = "INSERT INTO `personal` (`_id`,`firstname`,`middlename`,`lastname`,`birthday`,`email`,`telephone`," +
							"`street`,`housenumber`,`housenumberAddition`,`zipcode`,`city`,`club`) VALUES " +
							"(1" +
							", '" + DatabaseHelper.esc(personal.getFirstname()) + "'" +
							", '" + DatabaseHelper.esc(personal.getMiddlename()) + "'" +
							", '" + DatabaseHelper.esc(personal.getLastname()) + "'" +
							", '" + DatabaseHelper.esc(personal.getBirthday()) + "'" +
							", '" + DatabaseHelper.esc(personal.getEmail()) + "'" +
							", '" + DatabaseHelper.esc(personal.getTelephone()) + "'" +
							", '" + DatabaseHelper.esc(personal.getStreet()) + "'" +
							", '" + DatabaseHelper.esc(personal.getHousenumber()) + "' " +
							", '" + DatabaseHelper.esc(personal.getHousenumberAddition()) + "'" +
							", '" + DatabaseHelper.esc(personal.getZipcode()) + "'" +
							", '" + DatabaseHelper.esc(personal.getCity()) + "'" +
							", '" + DatabaseHelper.esc(personal.getClub()) + "'" +
							" ) ";
		DatabaseHelper.getInstance().exec(saveString);
		
	}
	
	private static void delete(Personal personal) {
		
		DatabaseHelper.getInstance().exec("DELETE FROM `personal` ");
		
	}

	public static Personal getPersonal() {
		
		Personal p = null;

		// Returns null when nothing has been saved yet, which makes any caller that dereferences
		// the result fail on a fresh install.
		Cursor c = DatabaseHelper.getInstance().fetch("SELECT * FROM `personal` WHERE `_id` = 1 LIMIT 0,1 ");
    	
    	if (c != null && c.getCount()>0) {
    		c.moveToFirst();
    		
    		// Columns are read by name, so a missing column (for example, points in an older
    		// table) makes getColumnIndex return -1.
    		p = new Personal( c.getInt(c.getColumnIndex("_id")),
			    			   	  c.getString(c.getColumnIndex("firstname")),
			    			   	  c.getString(c.getColumnIndex("middlename")),
			    			   	  c.getString(c.getColumnIndex("lastname")),
			    			   	  c.getString(c.getColumnIndex("birthday")),
			    			   	  c.getString(c.getColumnIndex("email")),
			    			   	  c.getString(c.getColumnIndex("telephone")),
			    			   	  c.getString(c.getColumnIndex("street")),
			    			   	  c.getString(c.getColumnIndex("housenumber")),
			    			   	  c.getString(c.getColumnIndex("housenumberAddition")),
			    			   	  c.getString(c.getColumnIndex("zipcode")),
			    			   	  c.getString(c.getColumnIndex("city")),
			    			   	  c.getString(c.getColumnIndex("club")),
			    			   	  c.getInt(c.getColumnIndex("points")) );
    		
        }
    	if (c != null) c.close();
		
		return p;
	}
	
}
