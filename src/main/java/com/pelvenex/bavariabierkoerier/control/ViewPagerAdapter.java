/*
 * Feeds a ViewPager with pages for a list of drink products. It builds a new OrderProductPage for
 * each position the pager asks for and removes that view when the pager lets go of it.
 */
package com.pelvenex.bavariabierkoerier.control;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pelvenex.bavariabierkoerier.customuielements.OrderProductPage;
import com.pelvenex.bavariabierkoerier.entity.DrinkProduct;

import java.util.ArrayList;

/**
 * Endless pager adapter: position p shows product p modulo the number of products, one
 * OrderProductPage each.
 */
public class ViewPagerAdapter<T extends DrinkProduct> extends PagerAdapter {

	private Context context;
	private ArrayList<T> products;

	public ViewPagerAdapter(Context context, ArrayList<T> products) {
		this.context = context;
		this.products = products;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE positions make the list look endless. With 3 products, position 7
		// shows product 1, since 7 % 3 = 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		OrderProductPage page = new OrderProductPage(context);
		// An empty list makes the modulo divide by zero and throw ArithmeticException, so the list
		// must hold at least one product.
		page.setProduct(products.get(position % products.size()));
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key object that instantiateItem returns.
		return view == object;
	}
}
