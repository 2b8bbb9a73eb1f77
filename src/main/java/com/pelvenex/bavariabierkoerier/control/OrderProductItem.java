/*
 * Holds one package-private int for an image drawable, and nothing else.
 */
package com.pelvenex.bavariabierkoerier.control;

public class OrderProductItem {
	
	int imageDrawable;

}
