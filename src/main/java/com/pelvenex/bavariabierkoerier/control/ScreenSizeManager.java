/*
 * Holds the screen width and height in static fields. They read 0 until the setters are called,
 * and the getters return whatever was set last.
 */
package com.pelvenex.bavariabierkoerier.control;

/**
 * Screen size in pixels, as measured at start.
 */
public class ScreenSizeManager {

	private static int width = 0;
	private static int height = 0;

	public static int getWidth() {
		return width;
	}

	public static void setWidth(int width) {
		ScreenSizeManager.width = width;
	}

	public static int getHeight() {
		return height;
	}

	public static void setHeight(int height) {
		ScreenSizeManager.height = height;
	}
}
