/*
 * Shows the cached news items as swipeable pages. fillNewsItems builds one page per item from
 * NewsManager's list, with an image read from the phone by the item's id above a text panel, and
 * adds each page to a ViewFlipper. A GestureDetector on the flipper turns horizontal flings into
 * next or previous page changes with slide animations, and updateNav refreshes the "current /
 * total" label after each fling. The swipe limits come from the platform's ViewConfiguration,
 * scaled for this display.
 */
package com.pelvenex.bavariabierkoerier;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelvenex.bavariabierkoerier.control.ImageHandler;
import com.pelvenex.bavariabierkoerier.control.NewsManager;
import com.pelvenex.bavariabierkoerier.control.UnitConverter;
import com.pelvenex.bavariabierkoerier.entity.News;

import java.util.ArrayList;

public class NewsActivity extends BierkoerierActivity implements View.OnClickListener {

	private ViewFlipper vf;
	private TextView tvNewsNav;

	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;

	// For swipes 
	private int swipeMinDistance;
	/**
	 * A fling counts as a swipe only if horizontal travel exceeds the touch slop, vertical drift
	 * stays within 250 dp and horizontal speed exceeds the minimum fling velocity.
	 */
	private int swipeMaxDistance; 
	private int swipeThresholdVelocity;
	private ViewConfiguration vc;

	ArrayList<News> newsItems;

	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		screenName = "nieuws";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		vf = (ViewFlipper) findViewById(R.id.vfNewsFlipper);
		tvNewsNav = (TextView)findViewById(R.id.tvNewsNav);

		fillNewsItems();

		vc = ViewConfiguration.get(this);   
		swipeMinDistance = vc.getScaledTouchSlop(); 
		swipeMaxDistance = UnitConverter.dpToPx(250f);
		swipeThresholdVelocity = vc.getScaledMinimumFlingVelocity();

		// The touch listener forwards every touch on the flipper to this detector, whose onFling
		// performs the page changes.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		vf.setOnClickListener(this);
		vf.setOnTouchListener(gestureListener);

		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);		

		updateNav();
	}

	private void fillNewsItems(){
		newsItems = NewsManager.getNewsItems();

		int i = 0;
		for (News curNews : newsItems){

			LinearLayout llContainer = new LinearLayout(this);
			llContainer.setOrientation(LinearLayout.VERTICAL);
			// The container's id is its position in the list, which updateNav turns into the page
			// number: id 0 is shown as 1.
			llContainer.setId(i);

			LinearLayout llImageHolder = new LinearLayout(this);
			llImageHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			llImageHolder.setWeightSum(1);

			ImageView ivNewsImage = new ImageView(this);
			// The picture must already be stored on the phone as news_<id>.png for the item's id.
			ivNewsImage.setImageBitmap(ImageHandler.getInstance().getImageFromPhone("news_"+curNews.getId()+".png"));

			ivNewsImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			llImageHolder.addView(ivNewsImage);
			llContainer.addView(llImageHolder);

			LinearLayout llNewsDescription = new LinearLayout(this);
			// The text panel has a fixed height of 70 dp whatever the length of the content.
			llNewsDescription.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UnitConverter.dpToPx(70)));
			llNewsDescription.setBackgroundColor(Color.WHITE);


			TextView tvNewsDescription = new TextView(this);

			Typeface font = Typeface.createFromAsset(getAssets(), "bavaria.ttf");
			tvNewsDescription.setTypeface(font);

			tvNewsDescription.setText(curNews.getContent());
			tvNewsDescription.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			tvNewsDescription.setTextColor(getResources().getColor(R.color.news_description));
			tvNewsDescription.setTextSize(12);

			int paddingInPx = UnitConverter.dpToPx(5);
			tvNewsDescription.setPadding(paddingInPx, UnitConverter.dpToPx(2.5f), paddingInPx, UnitConverter.dpToPx(5));


			llNewsDescription.addView(tvNewsDescription);
			llContainer.addView(llNewsDescription);

			vf.addView(llContainer);

			i++;
		}
	}

	private void updateNav(){
		if(vf.getCurrentView() != null){
			// With 5 items and the third one shown this reads "3 / 5". With no items there is no
			// current view and the label is left unchanged.
			tvNewsNav.setText((vf.getCurrentView().getId() + 1)+" / "+vf.getChildCount());
		}
	}

	@Override
	public void onClick(View v) {

	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				if (e1 == null || e2 == null) return false;
				// A fling whose vertical drift exceeds 250 dp is ignored rather than treated as a
				// page change.
				if (Math.abs(e1.getY() - e2.getY()) > swipeMaxDistance) return false;

				// right to left swipe
				if(e1.getX() - e2.getX() > swipeMinDistance && Math.abs(velocityX) > swipeThresholdVelocity) {
					// A finger moving right to left (x from 300 to 100 gives 200, above the slop)
					// shows the next page; the reverse shows the previous one. ViewFlipper wraps
					// from the last page back to the first.
					vf.setInAnimation(slideLeftIn);
					vf.setOutAnimation(slideLeftOut);
					vf.showNext();
				}  else if (e2.getX() - e1.getX() > swipeMinDistance && Math.abs(velocityX) > swipeThresholdVelocity) {
					vf.setInAnimation(slideRightIn);
					vf.setOutAnimation(slideRightOut);
					vf.showPrevious();
				}
				updateNav();
			} catch (Exception e) {
			}
			// Always returns false, so the event is left unconsumed whether or not the page
			// changed.
			return false;
		}

	}
}
