package com.pelvenex.bavariabierkoerier.customuielements;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button in the app's own font, the asset bavaria.ttf.
 */
public class BavariaDefaultButton extends Button {

	public BavariaDefaultButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the XML-inflation constructor exists, and every button loads the font anew.
		setTypeface(Typeface.createFromAsset(context.getAssets(), "bavaria.ttf"));
	}
}
