/*
 * A ListView adapter that renders each DrinkProduct in the given list as an order summary row.
 * Each row shows the product image, the uppercased text "amount x name" and the line total in
 * euros. A recycled convertView is reused, and only its contents are refilled.
 */
package com.pelvenex.bavariabierkoerier.customuielements;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvenex.bavariabierkoerier.R;
import com.pelvenex.bavariabierkoerier.control.ImageHandler;
import com.pelvenex.bavariabierkoerier.entity.DrinkProduct;

import java.util.ArrayList;

public class ProductOrderListViewAdapter extends BaseAdapter {

	Activity activity;
	ArrayList<DrinkProduct> items;

	public ProductOrderListViewAdapter(Activity activity, ArrayList<DrinkProduct> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0 rather than a distinct id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view = convertView;

		if (view == null) {
			// Inflated without a parent, so layout parameters on the row's XML root are not
			// applied.
			view = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_order, null);
		}

		DrinkProduct product = this.items.get(position);

		ImageView ivProduct = (ImageView) view.findViewById(R.id.iv_drinkproduct);
		ivProduct.setImageBitmap(ImageHandler.getInstance().getImageFromPhone("drinkimage_" + product.getId() + ".png"));

		BavariaTextView tvAmount = (BavariaTextView) view.findViewById(R.id.tv_amount);
		tvAmount.setText((product.getOrderAmount() + "x "+product.getName()).toUpperCase());

		BavariaTextView tvPrice = (BavariaTextView) view.findViewById(R.id.tv_price);
		// Order amount times the price in cents, scaled to euros, e.g. 2 x 125 gives 2.50.
		double price = (double)product.getOrderAmount() * product.getPrice() / 100;
		tvPrice.setText("€ " + String.format("%.2f", price));

		return view;
	}

}
