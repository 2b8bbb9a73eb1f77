/*
 * Walks the app from its launcher activity through each screen it opens, printing the class name
 * and visible text of every screen. It runs as a JUnit test so that AppTest's set-up starts the
 * web service and resets static state first. Each screen is set up and settled before its next
 * started intent is read, and the walk stops once a screen starts none.
 */
package com.pelvenex.bavariabierkoerier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the README's start command. Starts the stand-in web service, launches the
 * manifest's launcher activity and prints each screen that opens, until none follows.
 */
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("web service: " + BierkoerierActivity.URL_WEBSERVICE);
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
		while (intent != null) {
			@SuppressWarnings("unchecked")
			Activity screen = start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
			System.out.println("== " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView());
			intent = shadowOf(screen).getNextStartedActivity();
		}
	}

	/**
	 * Depth-first: a hidden view skips its whole subtree, and a TextView with text prints and
	 * stops there.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
