/*
 * Converts dp to pixels using the display density of the application context. For example, 10 dp
 * at density 1.5 gives 15 px, and 3 dp gives 4.5, which rounds to 5.
 */
package com.pelvenex.bavariabierkoerier.control;

import com.pelvenex.bavariabierkoerier.BierkoerierApplication;

public class UnitConverter {

	/**
	 * Density-independent pixels to pixels, rounded.
	 */
	public static int dpToPx(float dp) {
		float density = BierkoerierApplication.getContext().getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}
}
