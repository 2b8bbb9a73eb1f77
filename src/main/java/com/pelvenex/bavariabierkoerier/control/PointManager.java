/*
 * Writes the points total onto the personal row with id 1. If that row does not exist, the update
 * changes nothing.
 */
package com.pelvenex.bavariabierkoerier.control;

public class PointManager {

	public static void save(int points) {
		
		DatabaseHelper.getInstance().exec("UPDATE `personal` SET `points` = " + points + " WHERE `_id` = 1");
		
	}
	
}
