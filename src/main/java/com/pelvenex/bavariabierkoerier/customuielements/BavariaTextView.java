/*
 * Sets each instance, whether built in code or from a layout, to the font in the asset
 * bavaria.ttf. Each constructor loads the font file again with Typeface.createFromAsset.
 */
package com.pelvenex.bavariabierkoerier.customuielements;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's own font, the asset bavaria.ttf.
 */
public class BavariaTextView extends TextView {

	public BavariaTextView(Context context) {
		super(context);
		setTypeface(Typeface.createFromAsset(context.getAssets(), "bavaria.ttf"));
	}

	public BavariaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.createFromAsset(context.getAssets(), "bavaria.ttf"));
	}
}
