package com.pelvenex.bavariabierkoerier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pelvenex.bavariabierkoerier.control.DrinkProductManager;
import com.pelvenex.bavariabierkoerier.control.FacebookHelper;
import com.pelvenex.bavariabierkoerier.customuielements.MenuLinearLayout;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.WebService;

/**
 * Runs the app under Robolectric against the stand-in web service at BierkoerierActivity.URL_BASE,
 * following the intents from screen to screen as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Shared by all tests in the run so that each new address differs.
	 */
	private static final AtomicInteger userCount = new AtomicInteger();
	protected static WebService server;
	private PausedExecutorService background;

	@Before
	public void setUpApp() throws Exception {
		// Started once per run and shared by all test classes; users and orders pile up across
		// tests, hence fresh addresses.
		if (server == null) {
			// The port comes from the app's own URL, so the app's requests reach this server.
			server = WebService.start(new URL(BierkoerierActivity.URL_BASE).getPort());
		}
		background = new PausedExecutorService();
		// AsyncTasks queue here instead of running at once, so a test decides when they run.
		ShadowPausedAsyncTask.overrideExecutor(background);
		// static state that a fresh app process starts without
		DrinkProductManager.products = new ArrayList<>();
		MenuLinearLayout.activeButton = 0;
		FacebookHelper.get().create();
	}

	/** Runs background tasks and the main looper until both are idle. */
	protected void settle() {
		// Repeats because a finished task posts its result to the main looper, which may start
		// further tasks; stops after a pass that ran none.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	/**
	 * setup() takes the activity through create, start and resume; settle then runs what those
	 * started.
	 */
	protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		settle();
		return activity;
	}

	/** Opens the screen that the given one started last. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		// Takes the intent off the queue, so each started screen can be followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(expected, intent);
	}

	protected void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	protected void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String newEmail() {
		// The counter keeps addresses apart within a run, the nanoTime part across runs.
		return "klant" + userCount.incrementAndGet() + "." + System.nanoTime() + "@example.com";
	}

	/** Calls the stand-in web service directly, as test set-up. */
	protected static JSONObject call(String... parameters) throws Exception {
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < parameters.length; i += 2) {
			query.append(i == 0 ? "?" : "&").append(parameters[i]).append('=').append(URLEncoder.encode(parameters[i + 1], "UTF-8"));
		}
		try (InputStream in = new URL(BierkoerierActivity.URL_WEBSERVICE + query).openStream()) {
			// \A makes the whole body one token; an empty body throws NoSuchElementException.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	protected static String register(String email, String firstname) throws Exception {
		// Password geheim is what login() types.
		JSONObject answer = call("func", "registrate", "firstname", firstname, "middlename", "", "lastname", "Jansen", "birthday", "1990-5-7",
				"telephone", "0612345678", "street", "Stationsstraat", "housenumber", "12", "housenumberAddition", "", "zipcode", "5038 AB",
				"city", "Utrecht", "club", "", "email", email, "password", "geheim", "passwordconfirm", "geheim");
		// The server's answer becomes the failure message.
		assertEquals(answer.toString(), "success", answer.getString("result"));
		return email;
	}

	/** Places a drink order for the user at the stand-in, as another device would: set-up. */
	protected static void orderElsewhere(String email, String products) throws Exception {
		String authCode = call("func", "login", "email", email, "password", "geheim").getString("authCode");
		assertEquals("success", call("func", "drinkOrder", "authCode", authCode, "products", products).getString("result"));
	}

	/** Starts the app, logs in with the given user through the login screen and returns OrderActivity. */
	protected OrderActivity login(String email, boolean rememberMe) {
		return login(next(start(LegalActivity.class, null), LoginActivity.class), email, rememberMe);
	}

	/** Logs in with the given user on the login screen and returns OrderActivity. */
	protected OrderActivity login(LoginActivity login, String email, boolean rememberMe) {
		type(login, R.id.etEmail, email);
		type(login, R.id.etPassword, "geheim");
		((android.widget.CheckBox) login.findViewById(R.id.cbRememberme)).setChecked(rememberMe);
		click(login, R.id.btnLogin);
		return next(login, OrderActivity.class);
	}

	protected void fling(View view, float fromX, float toX) {
		// The halfway point is the middle move, with steps 50 ms apart.
		touch(view, fromX, (fromX + toX) / 2, toX, 50);
	}

	/** Presses at x = down, moves over move to up in two steps of the given milliseconds and lets go. */
	protected void touch(View view, float down, float move, float up, long step) {
		long t = SystemClock.uptimeMillis();
		// All events are at y = 20; only x changes.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, down, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + step, MotionEvent.ACTION_MOVE, move, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2 * step, MotionEvent.ACTION_MOVE, up, 20, 0));
		// Released at the last move's time and place, so the gesture ends at the speed of the last
		// step.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2 * step, MotionEvent.ACTION_UP, up, 20, 0));
		settle();
	}

	protected static boolean visible(View view) {
		return view.getVisibility() == View.VISIBLE;
	}
}
