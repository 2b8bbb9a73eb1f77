/*
 * Exercises the app's secondary screens end to end: the bottom menu, the news flipper, the taxi
 * call, linking and unlinking Facebook, crash reporting, page-view logging and the slider test
 * screen. Each test registers a fresh user at the web service and logs in through AppTest's
 * helpers. It moves between screens with click and next, so every step runs background tasks and
 * the main looper to idle before its checks. Facebook posts and page views are checked through
 * Robolectric's captured log tags. The menu's state is checked through the static
 * MenuLinearLayout.activeButton together with each button's background resource.
 */
package com.pelvenex.bavariabierkoerier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelvenex.bavariabierkoerier.control.FacebookHelper;
import com.pelvenex.bavariabierkoerier.control.ImageHandler;
import com.pelvenex.bavariabierkoerier.control.ScreenSizeManager;
import com.pelvenex.bavariabierkoerier.control.SharedPreferencesManager;
import com.pelvenex.bavariabierkoerier.control.UnitConverter;
import com.pelvenex.bavariabierkoerier.control.slider.AmountSlider;
import com.pelvenex.bavariabierkoerier.customuielements.MenuLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** J11 to J17: menu, news, taxi, Facebook, crash reports, analytics and the slider test screen. */
public class ExtrasTest extends AppTest {

	/**
	 * Order matters: the menu test clicks MENU[(i + 1) % 4] and expects targets[i], so i = 0
	 * clicks the news button and i = 3 wraps round to the order button.
	 */
	private static final int[] MENU = {R.id.menuOrder, R.id.menuNews, R.id.menuTaxi, R.id.menuSettings};

	@Test
	public void menuOpensEachScreenAndMarksItsButton() throws Exception {
		Activity screen = login(register(newEmail(), "Menno"), false);
		assertActive(screen, R.id.menuOrder);
		Class<?>[] targets = {NewsActivity.class, TaxiActivity.class, DashboardActivity.class, OrderActivity.class};
		for (int i = 0; i < 4; i++) {
			Activity from = screen;
			click(from, MENU[(i + 1) % 4]);
			screen = next(from, targets[i].asSubclass(Activity.class));
			// The menu finishes the screen it leaves as it opens the next one.
			assertTrue(from.isFinishing());
			assertActive(screen, MENU[(i + 1) % 4]);
		}
	}

	/**
	 * AppTest's set-up resets activeButton to 0 only at the start of a test. After moving to
	 * settings and logging out, the order button being active again shows that logging in resets
	 * it.
	 */
	@Test
	public void loginMakesTheFirstMenuButtonActiveAgain() throws Exception {
		String email = register(newEmail(), "Mia");
		OrderActivity order = login(email, false);
		click(order, R.id.menuTaxi);
		TaxiActivity taxi = next(order, TaxiActivity.class);
		click(taxi, R.id.menuSettings);
		DashboardActivity dashboard = next(taxi, DashboardActivity.class);
		click(dashboard, R.id.btnLogout);
		next(dashboard, LoginActivity.class);

		assertActive(login(email, false), R.id.menuOrder);
	}

	@Test
	public void newsShowsNewestFirstWithSizedImagesAndFollowsFlings() throws Exception {
		OrderActivity order = login(register(newEmail(), "Nina"), false);
		click(order, R.id.menuNews);
		NewsActivity news = next(order, NewsActivity.class);
		ViewFlipper flipper = (ViewFlipper) news.findViewById(R.id.vfNewsFlipper);
		TextView nav = (TextView) news.findViewById(R.id.tvNewsNav);

		// The web service supplies three news items, shown newest first, and the counter is
		// 1-based.
		assertEquals("1 / 3", nav.getText().toString());
		assertEquals(3, flipper.getChildCount());
		assertTrue(newsText(flipper, 0).startsWith("Tijdens de feestdagen"));
		assertTrue(newsText(flipper, 1).startsWith("Het nieuwe bokbier"));
		assertTrue(newsText(flipper, 2).startsWith("Vanaf deze week"));
		Bitmap image = ((BitmapDrawable) newsImage(flipper, 0).getDrawable()).getBitmap();
		// Expected image size: full screen width, and the screen height less three fixed dp
		// heights. Each height is converted to pixels on its own, so rounding happens per term.
		int height = ScreenSizeManager.getHeight() - UnitConverter.dpToPx(25.33f) - UnitConverter.dpToPx(55) - UnitConverter.dpToPx(70);
		assertEquals(ScreenSizeManager.getWidth(), image.getWidth());
		assertEquals(height, image.getHeight());
		// The first page shows the newest item's stored image, news_3.png, and not its
		// neighbour's.
		assertTrue(image.sameAs(ImageHandler.getInstance().getImageFromPhone("news_3.png")));
		assertFalse(image.sameAs(ImageHandler.getInstance().getImageFromPhone("news_2.png")));

		// A fling from x 300 to 50 moves left and advances one item; one from 50 to 300 goes back
		// one.
		fling(flipper, 300, 50);
		assertEquals("2 / 3", nav.getText().toString());
		fling(flipper, 300, 50);
		assertEquals("3 / 3", nav.getText().toString());
		fling(flipper, 50, 300);
		assertEquals("2 / 3", nav.getText().toString());
	}

	@Test
	public void taxiButtonDialsTheTaxiNumber() throws Exception {
		OrderActivity order = login(register(newEmail(), "Tom"), false);
		click(order, R.id.menuTaxi);
		TaxiActivity taxi = next(order, TaxiActivity.class);
		click(taxi, R.id.btnCallTaxi);

		// The button opens the dialler with the number filled in rather than placing the call.
		Intent dial = shadowOf(taxi).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:09008111", dial.getDataString());
	}

	@Test
	public void facebookLinkPostsOrdersAndUnlinkKeepsTheLogin() throws Exception {
		OrderActivity order = login(register(newEmail(), "Fenna"), false);
		SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
		String authCode = prefs.getAuthCode();
		click(order, R.id.menuSettings);
		DashboardActivity dashboard = next(order, DashboardActivity.class);
		FacebookActivity facebook = openFacebook(dashboard);
		click(facebook, R.id.cbActivate);

		// Linking stores the session's access token with an expiry in the future and turns on both
		// post switches.
		assertEquals(FacebookHelper.get().getFacebookSession().getAccessToken(), prefs.getFacebookAuth());
		assertTrue(prefs.getFacebookAuth().length() > 0);
		assertTrue(prefs.getFacebookExpires() > System.currentTimeMillis());
		assertTrue(prefs.getFacebookActive());
		assertSwitches(facebook, true);
		// Back on the dashboard, the Facebook icon must have switched to the active drawable.
		assertEquals(R.drawable.settings_facebook_active, backTo(dashboard, facebook));

		order = orderDrinks(dashboard);
		// One log entry under the Facebook tag marks one post. The count covers the whole test, so
		// the later check that it is still one shows that no post followed the unlink.
		assertEquals(1, ShadowLog.getLogsForTag("Facebook").size());
		assertTrue(ShadowLog.getLogsForTag("Facebook").get(0).msg.contains("gekoeld bier"));

		click(order, R.id.menuSettings);
		dashboard = next(order, DashboardActivity.class);
		facebook = openFacebook(dashboard);
		assertTrue(((CheckBox) facebook.findViewById(R.id.cbActivate)).isChecked());
		click(facebook, R.id.cbActivate);
		assertSwitches(facebook, false);
		assertEquals("", prefs.getFacebookAuth());
		// Unlinking clears only the Facebook token; the app's own login code stays.
		assertEquals(authCode, prefs.getAuthCode());
		assertEquals(R.drawable.settings_facebook, backTo(dashboard, facebook));

		orderDrinks(dashboard);
		assertEquals(1, ShadowLog.getLogsForTag("Facebook").size());
	}

	@Test
	public void successScreensPostOnlyWhenTheirOwnSwitchIsOn() throws Exception {
		OrderActivity order = login(register(newEmail(), "Pim"), false);
		click(order, R.id.menuSettings);
		FacebookActivity facebook = openFacebook(next(order, DashboardActivity.class));
		// Activation turns both switches on, so this click turns drink posting off and leaves
		// gadget posting on.
		click(facebook, R.id.cbActivate);
		click(facebook, R.id.cbDrink);

		// Started directly with a null intent, the product success screen posts nothing; the
		// gadget one, given gpId 1, posts once.
		start(OrderSuccessProductActivity.class, null);
		assertEquals(0, ShadowLog.getLogsForTag("Facebook").size());
		start(OrderSuccessGadgetActivity.class, new Intent(order, OrderSuccessGadgetActivity.class).putExtra("gpId", 1));
		assertEquals(1, ShadowLog.getLogsForTag("Facebook").size());
		assertTrue(ShadowLog.getLogsForTag("Facebook").get(0).msg.contains("goodies"));
	}

	@Test
	public void crashReportReachesTheErrorHandler() throws Exception {
		// A unique message keeps a report left over from an earlier run from satisfying the check.
		String message = "kapot " + System.nanoTime();
		ACRA.getErrorReporter().handleSilentException(new IllegalStateException(message));

		// The report is sent on ACRA's own thread, which settle() does not drive, so the test
		// polls the server every 100 ms for up to 20 seconds. The assert after the loop fails the
		// test on time-out.
		long end = System.currentTimeMillis() + 20000;
		while (!server.errorReports().toString().contains(message) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertTrue(server.errorReports().toString().contains(message));
	}

	@Test
	public void everyScreenRecordsItsPageViewOnResume() throws Exception {
		OrderActivity order = login(register(newEmail(), "Gijs"), false);
		click(order, R.id.menuNews);
		next(order, NewsActivity.class);

		List<String> pages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
			pages.add(item.msg);
		}
		// The list starts at the login screen, so the legal screen that login() opens first
		// records no page view. Each screen resumed after it adds one entry, in order.
		assertEquals(List.of("UA-00000000-0 /android/inloggen", "UA-00000000-0 /android/bestellen", "UA-00000000-0 /android/nieuws"), pages);
	}

	@Test
	public void testScreenShowsAnAmountSlider() {
		TestActivity test = start(TestActivity.class, null);
		assertTrue(visible(test.findViewById(R.id.slider)));
		assertTrue(test.findViewById(R.id.slider) instanceof AmountSlider);
	}

	private FacebookActivity openFacebook(DashboardActivity dashboard) {
		click(dashboard, R.id.ibFacebook);
		return next(dashboard, FacebookActivity.class);
	}

	/** Leaves the Facebook screen by its back button and returns the icon that the dashboard shows again. */
	private int backTo(DashboardActivity dashboard, FacebookActivity facebook) {
		click(facebook, R.id.btnBack);
		assertTrue(facebook.isFinishing());
		// Robolectric drives each screen separately, so finishing the Facebook screen does not
		// resume the dashboard. Calling onResume directly makes the dashboard refresh its icon.
		dashboard.onResume();
		// Reads back the resource id that the icon's drawable was created from.
		return shadowOf(((ImageButton) dashboard.findViewById(R.id.ibFacebook)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Places a drink order with the default amounts at the stored address, from any screen that
	 * has the menu. The success screen's button leads back to the order screen, which is returned.
	 */
	private OrderActivity orderDrinks(Activity screen) {
		click(screen, R.id.menuOrder);
		OrderActivity order = next(screen, OrderActivity.class);
		click(order, R.id.btn_order_beer);
		OrderSelectProductActivity select = next(order, OrderSelectProductActivity.class);
		click(select, R.id.ib_bestellen);
		OrderConfirmProductActivity confirm = next(select, OrderConfirmProductActivity.class);
		click(confirm, R.id.ib_vastadres);
		OrderSuccessProductActivity success = next(confirm, OrderSuccessProductActivity.class);
		click(success, R.id.btnVerder);
		return next(success, OrderActivity.class);
	}

	private static void assertSwitches(Activity facebook, boolean on) {
		// Both switches must be checked and enabled exactly when linked, and the stored post
		// preferences must agree.
		for (int id : new int[] {R.id.cbDrink, R.id.cbGadget}) {
			CheckBox box = (CheckBox) facebook.findViewById(id);
			assertEquals(on, box.isChecked());
			assertEquals(on, box.isEnabled());
		}
		assertEquals(on, SharedPreferencesManager.getInstance().getFacebookPostDrink());
		assertEquals(on, SharedPreferencesManager.getInstance().getFacebookPostGadget());
	}

	private static void assertActive(Activity screen, int id) {
		// The static field holds the view id of the active button, and only that button may have
		// the active background.
		assertEquals(id, MenuLinearLayout.activeButton);
		for (int button : MENU) {
			View view = screen.findViewById(button);
			int background = shadowOf(view.getBackground()).getCreatedFromResId();
			assertEquals(button == id, background == R.drawable.menu_item_active);
		}
	}

	private static String newsText(ViewFlipper flipper, int i) {
		// Each flipper child holds an image group at child 0 and a description group at child 1,
		// whose first child is the text. These index paths follow the news item layout.
		ViewGroup description = (ViewGroup) ((ViewGroup) flipper.getChildAt(i)).getChildAt(1);
		return ((TextView) description.getChildAt(0)).getText().toString();
	}

	private static ImageView newsImage(ViewFlipper flipper, int i) {
		return (ImageView) ((ViewGroup) ((ViewGroup) flipper.getChildAt(i)).getChildAt(0)).getChildAt(0);
	}
}
