/*
 * Gives a TextView inflated from a layout the font in the asset helveticaneue.ttf, loading the
 * file again for each view.
 */
package com.pelvenex.bavariabierkoerier.customuielements;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the asset font helveticaneue.ttf.
 */
public class HelveticaNeueTextView extends TextView {

	public HelveticaNeueTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.createFromAsset(context.getAssets(), "helveticaneue.ttf"));
	}
}
