/*
 * Keeps one image file on the phone per drink, named "drinkimage_" plus the drink id. Save always
 * deletes the old file, then downloads again only when the image is flagged to be saved.
 */
package com.pelvenex.bavariabierkoerier.control;

import com.pelvenex.bavariabierkoerier.entity.DrinkImage;

public class DrinkImageManager {

	public static void save(DrinkImage drinkImage) {
		
		delete(drinkImage);
		if(drinkImage.isMustSave()) { // Instead of insert
			ImageHandler.getInstance().saveImageToPhone(drinkImage.getUrl(), "drinkimage_" + drinkImage.getId());
		}
		
	}
	
	private static void delete(DrinkImage drinkImage) {
		
		ImageHandler.getInstance().deleteImageFromPhone("drinkimage_" + drinkImage.getId());
		
	}
	
}
