/*
 * Keeps one image file on the phone per gadget, named "gadgetimage_" plus its id. Save deletes the
 * old file, then downloads again only when the image is flagged to be saved.
 */
package com.pelvenex.bavariabierkoerier.control;

import com.pelvenex.bavariabierkoerier.entity.GadgetImage;

public class GadgetImageManager {

	public static void save(GadgetImage gadgetImage) {
		
		delete(gadgetImage);
		if(gadgetImage.isMustSave()) { // Instead of insert
			ImageHandler.getInstance().saveImageToPhone(gadgetImage.getUrl(), "gadgetimage_" + gadgetImage.getId());
		}
		
	}
	
	private static void delete(GadgetImage gadgetImage) {
		
		ImageHandler.getInstance().deleteImageFromPhone("gadgetimage_" + gadgetImage.getId());
		
	}
	
}
