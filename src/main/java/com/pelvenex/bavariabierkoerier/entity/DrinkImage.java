package com.pelvenex.bavariabierkoerier.entity;

/**
 * Image of a drink product.
 */
public class DrinkImage extends CacheImage {

	public DrinkImage(String pJSON) {
		// Parses exactly as CacheImage; only the type differs.
		super(pJSON);
	}
}
