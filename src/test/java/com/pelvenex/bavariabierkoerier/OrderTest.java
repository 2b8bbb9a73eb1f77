/*
 * Drives the ordering screens against the web service: picking drink amounts on the pager's
 * sliders, confirming at the stored or a typed address, paying gadgets with points, the order
 * history and the server's refusals. Amounts are read back from the static DrinkProductManager
 * list, while names and prices come from the views. Each order's parameters, as the server
 * received them, come from server.orders. Points reach the app only when it fetches the user
 * again. So gadget tests either restart through LegalActivity with remember-me, or log in after
 * withPoints has ordered elsewhere.
 */
package com.pelvenex.bavariabierkoerier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvenex.bavariabierkoerier.control.DrinkProductManager;
import com.pelvenex.bavariabierkoerier.control.OrderManager;
import com.pelvenex.bavariabierkoerier.control.PersonalManager;
import com.pelvenex.bavariabierkoerier.control.SharedPreferencesManager;
import com.pelvenex.bavariabierkoerier.control.slider.AmountSlider;
import com.pelvenex.bavariabierkoerier.entity.DrinkProduct;
import com.pelvenex.bavariabierkoerier.entity.Order;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J4, J5, J6, J7, J9: ordering drinks and gadgets, and the order history. */
public class OrderTest extends AppTest {

	@Test
	public void drinksSetOnTheSliderAreOrderedAtTheStoredAddress() throws Exception {
		String email = register(newEmail(), "Piet");
		OrderSelectProductActivity select = selectDrinks(login(email, false));
		View pils = page(select);
		assertEquals("Pils", text(pils, R.id.tv_name));
		assertTrue(visible(pils.findViewById(R.id.tv_minimalamount)));
		// Pils shows a minimum and starts at 2 pieces: €31.98 is 2 × €15.99.
		assertEquals("€31.98", text(pils, R.id.tv_price));
		// At 60 px per number, 180 px moves three numbers, from 2 to 5, and 5 × €15.99 = €79.95.
		drag(pils, 180);
		assertEquals(5, amount(1));
		assertEquals("€79.95", text(pils, R.id.tv_price));

		click(select, R.id.iv_arrow_left);
		View claro = page(select);
		assertEquals("Claro", text(claro, R.id.tv_name));
		assertFalse(visible(claro.findViewById(R.id.tv_minimalamount)));
		// Claro's picture comes from a drawable resource, while Witbier's comes from a stored
		// file, drinkimage_2.png.
		assertEquals(R.drawable.claro, shadowOf(bitmap(claro, R.id.iv_drinkproduct)).getCreatedFromResId());
		((AmountSlider) claro.findViewById(R.id.slider)).setSelectedPosition(3);
		assertEquals("€38.97", text(claro, R.id.tv_price));
		// The pager wraps: left of Pils is Claro. Two steps right lead through Pils to Witbier,
		// and two more come back to Claro, giving the order Pils, Witbier, a third drink, Claro.
		click(select, R.id.iv_arrow_right);
		click(select, R.id.iv_arrow_right);
		View witbier = page(select);
		assertEquals("Witbier", text(witbier, R.id.tv_name));
		assertTrue(shadowOf(bitmap(witbier, R.id.iv_drinkproduct)).getCreatedFromPath().endsWith("/drinkimage_2.png"));
		click(select, R.id.iv_arrow_right);
		click(select, R.id.iv_arrow_right);
		assertEquals("endless: four drinks, then the first again", "Claro", text(page(select), R.id.tv_name));

		click(select, R.id.ib_bestellen);
		OrderConfirmProductActivity confirm = next(select, OrderConfirmProductActivity.class);
		// Only drinks with a non-zero amount are listed, Pils and Claro: €79.95 + €38.97 =
		// €118.92.
		assertEquals(2, ((ListView) confirm.findViewById(R.id.listViewOrders)).getAdapter().getCount());
		assertEquals("€ 118.92", text(confirm, R.id.tv_total_amount));
		click(confirm, R.id.ib_vastadres);
		OrderSuccessProductActivity success = next(confirm, OrderSuccessProductActivity.class);
		assertTrue(text(success, R.id.tv_thanks_message).contains("\n- 5X PILS\n- 3X CLARO\n"));
		Map<String, String> sent = server.orders(email).get(0);
		// Products go as id-amount pairs joined by '|': Pils, id 1, × 5, and Claro, id 4, × 3.
		assertEquals("1-5|4-3", sent.get("products"));
		assertEquals("Stationsstraat", sent.get("street"));
	}

	@Test
	public void drinksGoToAnotherAddressAfterItsFieldsAreChecked() throws Exception {
		String email = register(newEmail(), "Piet");
		OrderSelectProductActivity select = selectDrinks(login(email, false));
		click(select, R.id.ib_bestellen);
		OrderConfirmProductActivity confirm = next(select, OrderConfirmProductActivity.class);
		click(confirm, R.id.ib_anderadres);
		OrderDifferentAddressProductActivity address = next(confirm, OrderDifferentAddressProductActivity.class);

		// Missing fields are refused in this order: street, house number, zip code. Each refusal
		// shows its own message and puts focus on that field.
		assertRefused(address, R.string.err_empty_street, R.id.editStreet);
		type(address, R.id.editStreet, "Markt");
		assertRefused(address, R.string.err_empty_house_nr, R.id.editHouseNr);
		type(address, R.id.editHouseNr, "3");
		assertRefused(address, R.string.err_empty_zipcode, R.id.editZipcode);
		type(address, R.id.editZipcode, "9711 AA");
		((Spinner) address.findViewById(R.id.spCity)).setSelection(2);
		click(address, R.id.btnOrder);

		next(address, OrderSuccessProductActivity.class);
		Map<String, String> sent = server.orders(email).get(0);
		// Pils's untouched default of 2 is the only line.
		assertEquals("1-2", sent.get("products"));
		assertEquals("custom", sent.get("desiredaddress"));
		assertEquals("Markt 3 9711 AA Groningen", sent.get("street") + " " + sent.get("housenumber") + " " + sent.get("zipcode") + " " + sent.get("city"));
	}

	@Test
	public void gadgetIsPaidWithThePointsThatDrinksEarned() throws Exception {
		String email = register(newEmail(), "Piet");
		// Remember-me lets the later LegalActivity start skip the login screen and go straight to
		// ordering.
		OrderSelectProductActivity select = selectDrinks(login(email, true));
		click(select, R.id.ib_bestellen);
		OrderConfirmProductActivity confirm = next(select, OrderConfirmProductActivity.class);
		click(confirm, R.id.ib_vastadres);
		next(confirm, OrderSuccessProductActivity.class);
		// 2 x Pils earn 10 points, which the app learns at its next start
		OrderActivity order = next(start(LegalActivity.class, null), OrderActivity.class);
		click(order, R.id.btn_order_goodie);
		OrderSelectGadgetActivity gadgets = next(order, OrderSelectGadgetActivity.class);
		// 10 points cover the first gadget, green and orderable, but not the 50- or 200-point
		// ones. Next and a leftward fling advance; a rightward fling and prev go back.
		assertGadget(gadgets, "10", R.drawable.gadget_points_green, R.string.gadget_desc_green, true);
		click(gadgets, R.id.btnNext);
		assertGadget(gadgets, "50", R.drawable.gadget_points_red, R.string.gadget_desc_red, false);
		fling(gadgets.findViewById(R.id.vfGadgetFlipper), 300, 50);
		assertGadget(gadgets, "200", R.drawable.gadget_points_red, R.string.gadget_desc_red, false);
		fling(gadgets.findViewById(R.id.vfGadgetFlipper), 50, 300);
		click(gadgets, R.id.btnPrev);
		assertGadget(gadgets, "10", R.drawable.gadget_points_green, R.string.gadget_desc_green, true);

		click(gadgets, R.id.ib_bestellen);
		OrderConfirmGadgetActivity confirmGadget = next(gadgets, OrderConfirmGadgetActivity.class);
		assertEquals("10 punten", text(confirmGadget, R.id.tvPoints));
		assertTrue(shadowOf(bitmap(confirmGadget.getWindow().getDecorView(), R.id.ivGadgetProduct)).getCreatedFromPath().endsWith("/gadgetimage_1.png"));
		click(confirmGadget, R.id.ib_vastadres);
		OrderSuccessGadgetActivity success = next(confirmGadget, OrderSuccessGadgetActivity.class);
		assertTrue(text(success, R.id.tv_thanks_message).contains("'Flesopener'"));
		// Index 1 is this user's second order, after the drinks. Spending the 10 points leaves 0
		// both on the server and in the app.
		assertEquals("1-1", server.orders(email).get(1).get("products"));
		assertEquals("0", server.user(email).get("points"));
		assertEquals(0, PersonalManager.getPersonal().getPoints());
	}

	@Test
	public void gadgetGoesToAnotherAddressAfterItsFieldsAreChecked() throws Exception {
		// Two Pils ordered elsewhere give the 10 points that the first gadget needs. Only the
		// street refusal is checked here, and the untouched spinner sends Tilburg.
		String email = withPoints("1-2");
		OrderActivity order = login(email, false);
		click(order, R.id.btn_order_goodie);
		OrderSelectGadgetActivity gadgets = next(order, OrderSelectGadgetActivity.class);
		click(gadgets, R.id.ib_bestellen);
		OrderConfirmGadgetActivity confirm = next(gadgets, OrderConfirmGadgetActivity.class);
		click(confirm, R.id.ib_anderadres);
		OrderDifferentAddressGadgetActivity address = next(confirm, OrderDifferentAddressGadgetActivity.class);

		assertRefused(address, R.string.err_empty_street, R.id.editStreet);
		type(address, R.id.editStreet, "Markt");
		type(address, R.id.editHouseNr, "3");
		type(address, R.id.editZipcode, "5038 AB");
		click(address, R.id.btnOrder);

		OrderSuccessGadgetActivity success = next(address, OrderSuccessGadgetActivity.class);
		assertTrue(text(success, R.id.tv_thanks_message).contains("'Flesopener'"));
		Map<String, String> sent = server.orders(email).get(1);
		assertEquals("1-1 custom Markt 3 5038 AB Tilburg", sent.get("products") + " " + sent.get("desiredaddress") + " " + sent.get("street")
				+ " " + sent.get("housenumber") + " " + sent.get("zipcode") + " " + sent.get("city"));
		assertEquals(0, PersonalManager.getPersonal().getPoints());
	}

	@Test
	public void gadgetScreenWithoutStoredGadgetsOffersNoOrder() throws Exception {
		String email = register(newEmail(), "Piet");
		// The active network is removed only while the app starts, so that start keeps no gadgets.
		// It is restored afterwards so that the login itself reaches the server.
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		LoginActivity login = next(start(LegalActivity.class, null), LoginActivity.class);
		shadowOf(connectivity).setActiveNetworkInfo(online);
		OrderActivity order = login(login, email, false);
		click(order, R.id.btn_order_goodie);

		OrderSelectGadgetActivity gadgets = next(order, OrderSelectGadgetActivity.class);
		// With no gadgets stored, the order button is hidden.
		assertFalse(visible(gadgets.findViewById(R.id.ib_bestellen)));
	}

	@Test
	public void historyListsTheStoredOrderLinesNewestFirst() throws Exception {
		String email = withPoints("1-3");
		OrderActivity order = login(email, false);
		// A locally saved, older order. The expected line shows 2099 as € 20.99, so that amount is
		// in cents.
		OrderManager.save(new Order(7, 3, "2012-11-05", 1, 2099, 8));
		click(order, R.id.menuSettings);
		DashboardActivity dashboard = next(order, DashboardActivity.class);
		click(dashboard, R.id.ibHistorie);
		OrderHistoryActivity history = next(dashboard, OrderHistoryActivity.class);

		assertEquals("Piet, dit zijn je bestellingen:", text(history, R.id.tvOrderHistoryIntro));
		ListView list = (ListView) history.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		// The server order made by withPoints comes first, with the current date: 3 × €15.99 =
		// €47.97 and 3 × 5 = 15 points, the same rate by which 2 Pils earn 10.
		assertTrue(text(first, R.id.tvOrderFirstLine).matches("Bestelling \\d+ van \\d\\d-\\d\\d-20\\d\\d"));
		assertEquals("3x product 1 - € 47.97 - 15 punten", text(first, R.id.tvOrderSecondLine));
		View last = list.getAdapter().getView(1, null, list);
		assertEquals("Bestelling 7 van 05-11-2012", text(last, R.id.tvOrderFirstLine));
		assertEquals("1x product 3 - € 20.99 - 8 punten", text(last, R.id.tvOrderSecondLine));
	}

	@Test
	public void sliderSnapsToTheNearestNumberWithinItsRange() throws Exception {
		OrderSelectProductActivity select = selectDrinks(login(register(newEmail(), "Piet"), false));
		View pils = page(select);
		// The slider moves 60 px per number and rounds to the nearest number: 84 px is 1.4
		// numbers, so the amount goes from 2 to 3.
		drag(pils, 84); // 1.4 numbers
		assertEquals(3, amount(1));
		// 36 px is 0.6 of a number, which rounds up to one more, giving 4.
		drag(pils, 36); // 0.6 numbers
		assertEquals(4, amount(1));
		// 25 px to the right is about 0.42 of a number, which rounds to 0, so the amount stays 4.
		drag(pils, -25);
		assertEquals(4, amount(1));
		AmountSlider slider = (AmountSlider) pils.findViewById(R.id.slider);
		// Position 0 lies below Pils's minimum and is clamped to 2.
		slider.setSelectedPosition(0);
		assertEquals(2, amount(1));
		// Position 150 lies past the range, so the settled touch snaps to the top, 99, priced at
		// 99 × €15.99 = €1583.01.
		slider.setSelectedPosition(150);
		settle();
		drag(pils, 0); // a touch snaps to the number that is centred
		assertEquals(99, amount(1));
		assertEquals("€1583.01", text(pils, R.id.tv_price));

		// placed with a left margin, the slider still centres the number it selects
		((ViewGroup.MarginLayoutParams) slider.getLayoutParams()).leftMargin = 40;
		// Position 5 still gives 5, showing that the margin does not shift the centre the slider
		// measures from.
		slider.setSelectedPosition(5);
		settle();
		drag(pils, 0);
		assertEquals(5, amount(1));
	}

	@Test
	public void refusedOrdersShowTheServersErrorAndStay() throws Exception {
		OrderSelectProductActivity select = selectDrinks(login(register(newEmail(), "Piet"), false));
		click(select, R.id.ib_bestellen);
		OrderConfirmProductActivity confirm = next(select, OrderConfirmProductActivity.class);
		// The server does not know this auth code and refuses the order. Its message is shown as a
		// toast, markup included, and no screen follows.
		SharedPreferencesManager.getInstance().setAuthCode("verlopen");
		click(confirm, R.id.ib_vastadres);
		assertEquals("Je bent niet (meer) ingelogd.<br>Log opnieuw in.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(confirm).getNextStartedActivity());

		// points spent elsewhere after the app last learnt them
		String email = withPoints("1-2");
		OrderActivity order = login(email, false);
		// Spends the 10 points directly at the server, so the app still offers the gadget and only
		// the server refuses it. The refused order is not stored, which leaves two: the drinks and
		// this direct gadget order.
		call("func", "gadgetOrder", "authCode", SharedPreferencesManager.getInstance().getAuthCode(), "products", "1-1");
		click(order, R.id.btn_order_goodie);
		OrderSelectGadgetActivity gadgets = next(order, OrderSelectGadgetActivity.class);
		click(gadgets, R.id.ib_bestellen);
		OrderConfirmGadgetActivity confirmGadget = next(gadgets, OrderConfirmGadgetActivity.class);
		click(confirmGadget, R.id.ib_vastadres);
		assertEquals("Je hebt niet genoeg punten voor deze gadget.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(confirmGadget).getNextStartedActivity());
		assertEquals(2, server.orders(email).size());
	}

	/** A registered user whose drinks, ordered elsewhere, have earned points. */
	private static String withPoints(String products) throws Exception {
		String email = register(newEmail(), "Piet");
		orderElsewhere(email, products);
		return email;
	}

	private OrderSelectProductActivity selectDrinks(OrderActivity order) {
		click(order, R.id.btn_order_beer);
		return next(order, OrderSelectProductActivity.class);
	}

	/** The page that the pager shows. */
	private static View page(Activity select) {
		ViewPager pager = (ViewPager) select.findViewById(R.id.productPager);
		String name = DrinkProductManager.getDrinkProducts().get(pager.getCurrentItem() % 4).getName();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (text(pager.getChildAt(i), R.id.tv_name).equals(name)) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page for " + name);
	}

	/**
	 * Reads the amount from the shared product list that the slider updates, not from a view.
	 */
	private static int amount(int id) {
		for (DrinkProduct product : DrinkProductManager.getDrinkProducts()) {
			if (product.getId() == id) {
				return product.getOrderAmount();
			}
		}
		throw new AssertionError("no drink " + id);
	}

	/** Drags the page's slider the distance to the left and lets go. */
	private void drag(View page, float distance) {
		View list = page.findViewById(R.id.recyclerView);
		assertTrue(list.getWidth() > 0);
		float x = list.getWidth() / 2f;
		touch(list, x, x - distance / 2, x - distance, 10);
	}

	private void assertGadget(Activity gadgets, String points, int icon, int info, boolean orderable) {
		assertEquals(points, text(gadgets, R.id.tvPoints));
		assertEquals(icon, shadowOf(((ImageView) gadgets.findViewById(R.id.ivPoints)).getDrawable()).getCreatedFromResId());
		assertEquals(gadgets.getString(info), text(gadgets, R.id.tvGadgetInfo));
		assertEquals(orderable, visible(gadgets.findViewById(R.id.ib_bestellen)));
	}

	/**
	 * Taps order with a field missing and expects the matching message, focus on that field and no
	 * new screen.
	 */
	private void assertRefused(Activity address, int error, int field) {
		click(address, R.id.btnOrder);
		assertEquals(address.getString(error), ShadowToast.getTextOfLatestToast());
		assertTrue(address.findViewById(field).hasFocus());
		assertNull(shadowOf(address).getNextStartedActivity());
	}

	private static Bitmap bitmap(View root, int id) {
		return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the activity's content view.
	 */
	private static String text(Activity activity, int id) {
		return text(activity.findViewById(android.R.id.content), id);
	}
}
