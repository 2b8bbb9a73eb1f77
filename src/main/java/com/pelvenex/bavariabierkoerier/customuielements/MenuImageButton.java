/*
 * A menu button that shares the active-button id stored statically in MenuLinearLayout with the
 * other menu buttons. When a button is inflated, it highlights itself if it matches that id, or if
 * no id is stored yet. A click stores its own id, so the menu built for the next screen highlights
 * it. It then starts the activity named by its XML attribute.
 */
package com.pelvenex.bavariabierkoerier.customuielements;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.pelvenex.bavariabierkoerier.BierkoerierActivity;
import com.pelvenex.bavariabierkoerier.R;

/**
 * Menu entry that starts the activity named by its targetClass attribute and marks itself as the
 * active menu button.
 */
public class MenuImageButton extends ImageButton {

	public MenuImageButton(Context context) {
		super(context);
	}

	/*
	 * Called on Call from XML
	 */
	public MenuImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		create(attrs);
	}

	public MenuImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		create(attrs);
	}

	private void create(AttributeSet attrs) {
		TypedArray array = getContext().obtainStyledAttributes(attrs,
				R.styleable.MenuImageButton);

		final String targetClass = array.getString(R.styleable.MenuImageButton_targetClass);

		array.recycle();

		// 0 means nothing is stored yet, so the first button inflated claims the highlight;
		// afterwards only the button whose id matches the stored one gets it.
		if (getId() == MenuLinearLayout.activeButton
				|| MenuLinearLayout.activeButton == 0) {
			MenuLinearLayout.activeButton = this.getId();
			this.setActiveBg();
		}

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored before the new activity starts, because the new screen's buttons read
				// this id while they are created.
				MenuLinearLayout.activeButton = getId();
				
				Intent intent = new Intent();
				// targetClass is a class name relative to the app package, appended to it to form
				// the component.
				intent.setComponent(new ComponentName("com.pelvenex.bavariabierkoerier", "com.pelvenex.bavariabierkoerier."+targetClass));
				getContext().startActivity(intent);
				BierkoerierActivity.finishActivity();
			}
		});
	}
	
	private void setActiveBg() {
		this.setBackgroundResource(R.drawable.menu_item_active);
	}

}
