/*
 * Shows the test layout and nothing more. It extends plain Activity and sets no screen name.
 */
package com.pelvenex.bavariabierkoerier;

import android.app.Activity;
import android.os.Bundle;

import com.pelvenex.bavariabierkoerier.control.slider.AmountSlider;

public class TestActivity extends Activity{
	
	private AmountSlider slider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
	}

}
