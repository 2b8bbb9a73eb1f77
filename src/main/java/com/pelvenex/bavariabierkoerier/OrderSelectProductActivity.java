package com.pelvenex.bavariabierkoerier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelvenex.bavariabierkoerier.control.DrinkProductManager;
import com.pelvenex.bavariabierkoerier.control.ViewPagerAdapter;
import com.pelvenex.bavariabierkoerier.customuielements.ProductViewPager;
import com.pelvenex.bavariabierkoerier.entity.DrinkProduct;

import java.util.ArrayList;

/**
 * Activity voor het selecteren van producten
 *
 */
public class OrderSelectProductActivity extends BierkoerierActivity implements View.OnClickListener {
	
	/**
	 * De productviewpager met de productplaatjes.
	 */
	private ProductViewPager productPager;
	
	/**
	 * De adapter voor de products pager.
	 */
	private ViewPagerAdapter vpa;
	
	/**
	 * De imageview van de pijl naar links.
	 */
	private ImageView leftArrow;
	
	/**
	 * De imageview van de pijl naar rechts.
	 */
	private ImageView rightArrow;
	
	/**
	 * De lijst met DrinkProducten.
	 */
	private ArrayList<DrinkProduct> dpList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.screenName = "order/kies-product";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_selectproduct);
		bindBackBtn();
		bindArrows();
		loadProducts();
		addPager();		
		
		findViewById(R.id.ib_bestellen).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(OrderSelectProductActivity.this,OrderConfirmProductActivity.class);
				startActivity(intent);
			}			
		});
	}	
	
	/**
	 * Deze methode voegt de productpager met afbeeldingen toe.
	 */
	private void addPager(){
		// Koppel de PageViewer toe.		
		productPager = (ProductViewPager)findViewById(R.id.productPager);
		// Laad de adapter.
		productPager.setAdapter(new ViewPagerAdapter<>(getApplicationContext(),dpList));
		// Ervoor zorgen dat hij in het midden begint zodat het oneindig lijkt dat men kan scrollen met de pager.
		productPager.setCurrentItem(Integer.MAX_VALUE / 2 / dpList.size(), false);
	}
	
	/** 
	 * Deze methode bindt de pagerarrows 
	 * */
	private void bindArrows(){ 
		leftArrow = (ImageView)findViewById(R.id.iv_arrow_left);
		rightArrow = (ImageView)findViewById(R.id.iv_arrow_right);
		// Zet de listeners voor de pijlen.
		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		// Zet de pijlen bovenop de pager.
		leftArrow.bringToFront();
		rightArrow.bringToFront();
	}
	
	/** 
	 * Deze methode bind onclicklisteners aan de backbtn 
	 * */
	private void bindBackBtn(){ 		
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Haal alle drinkproducten op uit de manager.
	 */
	private void loadProducts(){
		// The adapter and the start position in addPager both use this list, so it must be loaded
		// before addPager runs.
		dpList = DrinkProductManager.getDrinkProducts();
	}
	
	/**
	 * Afhandeling van het klikken op de pijlen.
	 */
	public void onClick(View view) {
		// The left arrow moves the pager to the next item, and the right arrow moves it to the
		// previous one.
		if(view == leftArrow){
			// Wanneer de linkerpijl is ingedrukt.
			productPager.setCurrentItem(productPager.getCurrentItem()+1, true);
		}else if(view == rightArrow){
			// Wanneer de rechterpijl is ingedrukt.
			productPager.setCurrentItem(productPager.getCurrentItem()-1, true);
		}
	}	
}
