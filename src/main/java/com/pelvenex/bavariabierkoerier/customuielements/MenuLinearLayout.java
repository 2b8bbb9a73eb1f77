package com.pelvenex.bavariabierkoerier.customuielements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The menu bar holding the MenuImageButtons.
 */
public class MenuLinearLayout extends LinearLayout {

	/**
	 * Id of the menu button pressed last; 0 while none is.
	 */
	public static int activeButton = 0;

	/**
	 * activeButton is static, so all menu bars share one value for the life of the process.
	 */
	public MenuLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
