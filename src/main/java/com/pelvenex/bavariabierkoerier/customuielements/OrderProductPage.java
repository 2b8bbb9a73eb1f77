/*
 * Shows one DrinkProduct with an AmountSlider. setProduct fills the name, image and slider range,
 * then selects the product's current order amount. Every amount the slider reports is written back
 * into the product's orderAmount and updates the price text. setProduct must run before the slider
 * reports anything, because onAmountSelected reads product.
 */
package com.pelvenex.bavariabierkoerier.customuielements;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvenex.bavariabierkoerier.R;
import com.pelvenex.bavariabierkoerier.control.ImageHandler;
import com.pelvenex.bavariabierkoerier.control.slider.AmountSlider;
import com.pelvenex.bavariabierkoerier.entity.DrinkProduct;

public class OrderProductPage extends LinearLayout implements AmountSlider.OnAmountSelectedListener {

	private View contentView;
	private DrinkProduct product;
	private TextView tvName;
	private TextView tvPrice;
	private TextView tvMinimalAmount;
	private ImageView productImageView;
	private AmountSlider slider;

	public OrderProductPage(Context context) {
		super(context);

		contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.page_order_product, this, true);
		tvName = (TextView)findViewById(R.id.tv_name);
		tvPrice = (TextView)findViewById(R.id.tv_price);
		tvMinimalAmount = (TextView)contentView.findViewById(R.id.tv_minimalamount);
		productImageView = (ImageView)contentView.findViewById(R.id.iv_drinkproduct);
		slider = (AmountSlider) findViewById(R.id.slider);
		slider.setOnAmountSelectedListener(this);
	}

	public void setProduct(DrinkProduct product) {
		this.product = product;

		// Product id 1 keeps the minimal-amount text and the layout's image; id 4 uses a bundled
		// drawable; any other id loads drinkimage_<id>.png through ImageHandler.
		if (product.getId() != 1) {
			tvMinimalAmount.setVisibility(View.GONE);
			switch (product.getId()) {
				case 4: { //claro
					productImageView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.claro));
					break;
				}
				default: productImageView.setImageBitmap(ImageHandler.getInstance().getImageFromPhone("drinkimage_"+product.getId()+".png"));
			}
		}
		tvName.setText(product.getName());

		// Id 1 starts at 2 and every other product at 0. setSelectedPosition clamps the stored
		// amount into min..99 and calls onAmountSelected, so the price shows immediately.
		int minimalAmount = product.getId() == 1 ? 2 : 0;
		slider.setRange(minimalAmount, 99);
		slider.setSelectedPosition(product.getOrderAmount());
	}

	@Override
	public void onAmountSelected(int value) {
		product.setOrderAmount(value);
		// Price is in cents, e.g. 150 cents times 3 gives 4.50; String.format uses the default
		// locale, so the decimal separator can differ.
		double price = (double)product.getPrice()*value/100;
		tvPrice.setText("\u20AC"+String.format("%.2f", price));
	}
}
