/*
 * A plain ViewPager subclass with just the layout constructor, so it can be named in XML.
 */
package com.pelvenex.bavariabierkoerier.customuielements;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of OrderProductPages.
 */
public class ProductViewPager extends ViewPager {

	public ProductViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
