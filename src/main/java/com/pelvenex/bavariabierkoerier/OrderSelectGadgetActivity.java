/*
 * Presents the gadgets from GadgetProductManager one at a time in a ViewFlipper, lets the user
 * browse them with previous and next buttons or a horizontal fling, and opens
 * OrderConfirmGadgetActivity for the gadget on screen. fillGadgetItems builds one container view
 * per gadget and gives it the gadget's list index as its view id. updateInfo, the fling handler
 * and the order button all map the flipper's current view back to gadgetProducts through that id.
 * After each move updateInfo compares the user's points from PersonalManager with the gadget's
 * cost to colour the points icon and to show or hide the order button.
 */
package com.pelvenex.bavariabierkoerier;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelvenex.bavariabierkoerier.control.GadgetProductManager;
import com.pelvenex.bavariabierkoerier.control.ImageHandler;
import com.pelvenex.bavariabierkoerier.control.PersonalManager;
import com.pelvenex.bavariabierkoerier.control.UnitConverter;
import com.pelvenex.bavariabierkoerier.customuielements.BavariaDefaultButton;
import com.pelvenex.bavariabierkoerier.entity.GadgetProduct;

import java.util.ArrayList;

/**
 * Activity voor het selecteren van een gadget
 */
public class OrderSelectGadgetActivity extends BierkoerierActivity implements View.OnClickListener {
	private ViewFlipper vf;
	private ImageView ivPoints;
	private TextView tvPoints;
	private TextView tvGadgetInfo;
	/**
	 * Filled in fillGadgetItems; its indexes equal the ids of the flipper's child views, so the
	 * list must keep its order after the views are built.
	 */
	private ArrayList<GadgetProduct> gadgetProducts;
	private ImageView buttonNext;
    private ImageView buttonPrev;
	private BavariaDefaultButton ibBestellen;
    private GestureDetector gestureDetector;
    /**
     * Forwards each touch on the flipper to gestureDetector; its return value decides whether the
     * flipper consumes the event.
     */
    View.OnTouchListener gestureListener;
    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;
    private Animation pointFlip;
    private ViewConfiguration vc;
    private int swipeMinDistance;
    private int swipeMaxDistance;
    private int swipeThresholdVelocity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.screenName = "order/kies-gadget";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_selectgadget);
						
		bindBackBtn();
		
		ivPoints = (ImageView) findViewById(R.id.ivPoints);
		tvPoints = (TextView) findViewById(R.id.tvPoints);
		tvGadgetInfo = (TextView) findViewById(R.id.tvGadgetInfo);
		ibBestellen = (BavariaDefaultButton) findViewById(R.id.ib_bestellen);
		
		vf = (ViewFlipper) findViewById(R.id.vfGadgetFlipper);
		// Must run before updateInfo further down, which reads the flipper's current child.
		fillGadgetItems();
		
		vc = ViewConfiguration.get(this);
        // The touch slop is the minimum horizontal distance for a swipe, 250dp is the limit on
        // vertical movement, and the minimum fling velocity is the speed a swipe must exceed.
        swipeMinDistance = vc.getScaledTouchSlop();
        swipeMaxDistance = UnitConverter.dpToPx(250f);
        swipeThresholdVelocity = vc.getScaledMinimumFlingVelocity();
                
        gestureDetector = new GestureDetector(new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };
        
        // Registering a click listener makes the flipper clickable, so it keeps receiving the move
        // and up events of a gesture even though the gesture detector returns false for the down
        // event.
        vf.setOnClickListener(this);        
        vf.setOnTouchListener(gestureListener);
        
        slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        pointFlip = AnimationUtils.loadAnimation(this, R.anim.point_flip);
        
        ibBestellen.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(OrderSelectGadgetActivity.this,OrderConfirmGadgetActivity.class);
				// The view id is the list index, so this get resolves the displayed gadget; the
				// extra carries that gadget's own id, not the index.
				intent.putExtra("gpId", gadgetProducts.get(vf.getCurrentView().getId()).getId());
				startActivity(intent);
			}
        });
        
        // Sets the points display and the order button for the first gadget before any navigation.
        updateInfo();
        
        buttonPrev = (ImageButton) findViewById(R.id.btnPrev);
        buttonPrev.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
		        // Previous uses the right-sliding animations and next the left-sliding ones, as
		        // the fling branches do; ViewFlipper wraps from the first child to the last and
		        // back, so browsing never stops at an end.
		        vf.setInAnimation(slideRightIn);
		        vf.setOutAnimation(slideRightOut);
				vf.showPrevious();
				updateInfo();
			}
        });
        buttonNext = (ImageButton) findViewById(R.id.btnNext);
        buttonNext.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
		        vf.setInAnimation(slideLeftIn);
		        vf.setOutAnimation(slideLeftOut);
				vf.showNext();
				updateInfo();
			}
        });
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
	 * Geef alle gadgets een view om in het gadgetscherm te laten zien 
	 */
	private void fillGadgetItems(){
		gadgetProducts = GadgetProductManager.getGadgetProducts();
		// i counts gadgets from 0 and becomes each container's id; with an empty list no views are
		// added.
		int i=0;		
		for(GadgetProduct curGadget:gadgetProducts){
			//Maak container
			RelativeLayout llContainer = new RelativeLayout(this);
			llContainer.setId(i); // Zet id op index.
			
			//Maak horizontale holder voor afbeelding
			LinearLayout llImageHolder = new LinearLayout(this);            
            // The image box is 250 by 186 dp, centred horizontally, 50 dp from the top, with a
            // white background.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UnitConverter.dpToPx(250f),UnitConverter.dpToPx(186f));
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.topMargin = UnitConverter.dpToPx(50f);
            llImageHolder.setLayoutParams(params);
            // Id 88 is the anchor that the description's BELOW rule points to; each container
            // holds its own view with that id, and a RelativeLayout resolves the rule among its
            // own children.
            llImageHolder.setId(88);
            llImageHolder.setBackgroundColor(Color.WHITE);
            
            //Maak afbeelding
            ImageView ivGadgetImage = new ImageView(this);
            // The picture is read from a file named after the gadget id, e.g. gadgetimage_7.png
            // for id 7.
            ivGadgetImage.setImageBitmap(ImageHandler.getInstance().getImageFromPhone("gadgetimage_"+curGadget.getId()+".png"));
            LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
            ivGadgetImage.setLayoutParams(newParams);
            llImageHolder.addView(ivGadgetImage);
            llContainer.addView(llImageHolder);         
            
			//Maak horizontale holder voor gadget omschrijving
			LinearLayout llGadgetDescription = new LinearLayout(this);            
            // A 250 by 50 dp white strip placed directly under the image box and also centred.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(UnitConverter.dpToPx(250), UnitConverter.dpToPx(50));
            p.addRule(RelativeLayout.BELOW, 88);
            p.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            llGadgetDescription.setLayoutParams(p);
            llGadgetDescription.setBackgroundColor(Color.WHITE);
            
            
          //Maak gadgetomschrijving
			TextView tvGadgetDescription = new TextView(this);
			//Zet font
			Typeface font = Typeface.createFromAsset(getAssets(), "bavaria.ttf");
			tvGadgetDescription.setTypeface(font);
			tvGadgetDescription.setText(curGadget.getDescription());
			LinearLayout.LayoutParams descParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
			tvGadgetDescription.setLayoutParams(descParam);
			tvGadgetDescription.setTextColor(getResources().getColor(R.color.gadget_description_text));
			// Size 12 in dip units, so the text scales with screen density.
			tvGadgetDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
			int paddingInPx = UnitConverter.dpToPx(5f);
			tvGadgetDescription.setPadding(paddingInPx, 0, paddingInPx, 0);
			tvGadgetDescription.setGravity(Gravity.CENTER);			
			llGadgetDescription.addView(tvGadgetDescription);
			llContainer.addView(llGadgetDescription);
			
			// Children are added in list order, so for each gadget the child position and the id
			// match.
			vf.addView(llContainer);
			
			i++;
		}
	}
	
	/** 
	 * Binnen deze methode worden de pointsview,pointstextview en de infotextview geupdate 
	 * */
	public void updateInfo(){
		// When the user has fewer points than the gadget needs, the points icon turns red and the
		// order button is disabled and hidden. Otherwise the icon is green and the button is shown
		// and enabled. Without gadgets there is nothing to order.
		if(vf.getCurrentView() == null){
			ibBestellen.setVisibility(View.INVISIBLE);
			return;
		}
		// Example: the user has 40 points and the gadget needs 50; 40 < 50, so the icon goes red
		// and the order button is disabled and hidden, while at exactly 50 the button shows.
		GadgetProduct gp=gadgetProducts.get(vf.getCurrentView().getId());
		if(PersonalManager.getPersonal().getPoints()<gp.getPoints()){
			ivPoints.setImageResource(R.drawable.gadget_points_red);
			tvGadgetInfo.setText(getResources().getString(R.string.gadget_desc_red));
			ibBestellen.setEnabled(false);
			ibBestellen.setVisibility(View.INVISIBLE);
		}else{
			ivPoints.setImageResource(R.drawable.gadget_points_green);
			tvGadgetInfo.setText(getResources().getString(R.string.gadget_desc_green));
			ibBestellen.setVisibility(View.VISIBLE);
			ibBestellen.setEnabled(true);
		}
		// Appending an empty string turns the int cost into text for setText.
		tvPoints.setText(gp.getPoints()+"");			
	}	

	/**
	 * Empty; it exists so the activity can serve as the flipper's click listener registered in
	 * onCreate.
	 */
	public void onClick(View v) {
    }
		
    /**
     * Turns a horizontal fling on the flipper into a step to the next or previous gadget.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                //do nothing if it's an "oblique" fling
                if (e1 == null || e2 == null || Math.abs(e1.getY() - e2.getY()) > swipeMaxDistance)
                    return false;
                
                // The flip animation runs on each fling that passes the check above, even when
                // neither branch below moves the flipper.
                ivPoints.startAnimation(pointFlip);
				tvPoints.startAnimation(pointFlip);
                
                //right to left swipe
                if(e1.getX() - e2.getX() > swipeMinDistance && Math.abs(velocityX) > swipeThresholdVelocity) {
                    vf.setInAnimation(slideLeftIn);
                    vf.setOutAnimation(slideLeftOut);
                    vf.showNext();
                }
                //left to right swipe
                else if(e2.getX() - e1.getX() > swipeMinDistance && Math.abs(velocityX) > swipeThresholdVelocity) {
                    vf.setInAnimation(slideRightIn);
                    vf.setOutAnimation(slideRightOut);
                    vf.showPrevious();
                }
                
                // Runs after each fling that passes the vertical check, so the points and the
                // button follow the displayed gadget.
                updateInfo();
            } catch (Exception e) {
            }
            // Returning false leaves the event unconsumed.
            return false;
        }
    }

}
