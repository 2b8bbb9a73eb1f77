package com.pelvenex.bavariabierkoerier.entity;

/**
 * Image of a gadget product.
 */
public class GadgetImage extends CacheImage {

	public GadgetImage(String pJSON) {
		// Parses exactly as CacheImage; only the type differs.
		super(pJSON);
	}
}
