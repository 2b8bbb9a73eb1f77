/*
 * Drives the login, registration, settings and profile screens through Robolectric against a test
 * server. AppTest helpers start screens, type, click and follow on to the next activity. Each test
 * registers fresh e-mail addresses so that users are not shared between tests. It then checks what
 * the screen shows (toasts, focus, button text) and what the server and the local cache hold
 * afterwards. Where no request may be sent, a test compares the latest dialog before and after,
 * since a request opens a progress dialog.
 */
package com.pelvenex.bavariabierkoerier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvenex.bavariabierkoerier.control.OrderManager;
import com.pelvenex.bavariabierkoerier.control.PersonalManager;
import com.pelvenex.bavariabierkoerier.control.SharedPreferencesManager;
import com.pelvenex.bavariabierkoerier.entity.Personal;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J2 login, J3 registration, J8 settings and logout, J10 edit profile. */
public class AccountTest extends AppTest {

	/**
	 * Lists the registration fields in the order the form checks them. fill's values and the error
	 * list in registrationChecksFieldsInOrderAndShowsServerError are indexed the same way, so the
	 * three arrays must stay aligned.
	 */
	private static final int[] FORM = { R.id.editFirstname, R.id.editLastname, R.id.editPhone, R.id.editStreet, R.id.editHouseNr,
			R.id.editZipcode, R.id.editEmail, R.id.editPassword, R.id.editPassword2 };

	private RegistrationActivity registration() {
		// The legal screen comes first and hands over to login, and registration is reached from
		// there.
		LoginActivity login = next(start(LegalActivity.class, null), LoginActivity.class);
		click(login, R.id.btnRegistrate);
		return next(login, RegistrationActivity.class);
	}

	/** Fills the first count fields of the registration form. */
	private void fill(Activity form, int count, String email, String password2) {
		// values[i] goes into FORM[i]. The password is fixed as "bier" and only the confirmation
		// varies, so any other password2 leads to the mismatch error.
		String[] values = { "Piet", "Bakker", "0687654321", "Markt", "3", "9711 AA", email, "bier", password2 };
		for (int i = 0; i < count; i++) {
			type(form, FORM[i], values[i]);
		}
	}

	private void pickDate(Activity activity, int year, int month, int day) {
		click(activity, R.id.btnSetBday);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 1990, 4, 17 is 17 May and shows as 17-5-1990.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** The class name of the screen that the given one started last, or null. */
	private static String opened(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity takes the intent out of the queue, so a later call sees only
		// screens started after it, or null.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void registrationStoresUserAndOpensLogin() {
		RegistrationActivity form = registration();
		String email = newEmail();
		fill(form, FORM.length, email, "bier");
		((Spinner) form.findViewById(R.id.spCity)).setSelection(2);
		// Spinner position 2, set just above, must arrive on the server as Groningen.
		pickDate(form, 1990, 4, 17);
		// The button shows day-month-year without leading zeros.
		assertEquals("17-5-1990", ((Button) form.findViewById(R.id.btnSetBday)).getText().toString());

		click(form, R.id.btnRegistrate);

		// A success toast, the move to login and the closing form together mark a finished
		// registration.
		assertEquals(form.getString(R.string.ntf_succesfull_registration), ShadowToast.getTextOfLatestToast());
		next(form, LoginActivity.class);
		assertTrue(form.isFinishing());
		Map<String, String> user = server.user(email);
		// The server gets year-month-day for the same date the button showed as day-month-year.
		assertEquals("1990-5-17", user.get("birthday"));
		assertEquals("Groningen", user.get("city"));
		assertEquals("Bakker", user.get("lastname"));
		assertEquals("bier", user.get("password"));
	}

	@Test
	public void registrationChecksFieldsInOrderAndShowsServerError() throws Exception {
		// An address that is already registered, so the final, complete submission is refused by
		// the server.
		String taken = register(newEmail(), "Anne");
		RegistrationActivity form = registration();
		int[] errors = { R.string.err_empty_firstname, R.string.err_empty_lastname, R.string.err_empty_phone, R.string.err_empty_street,
				R.string.err_empty_house_nr, R.string.err_empty_zipcode, R.string.err_empty_email, R.string.err_empty_password,
				R.string.err_empty_password2 };
		Dialog before = ShadowDialog.getLatestDialog();
		// each field empty in turn, those before it filled; at the end the two passwords differ
		for (int i = 0; i <= FORM.length; i++) {
			// With i fields filled, field i is the first empty one. At i == FORM.length every
			// field is filled, but the confirmation is "bier2".
			fill(form, i, taken, "bier2");
			click(form, R.id.btnRegistrate);
			// The last round expects the mismatch error with focus on the first password field,
			// not on the confirmation.
			assertEquals(form.getString(i < FORM.length ? errors[i] : R.string.err_mismatch_password), ShadowToast.getTextOfLatestToast());
			assertTrue(form.findViewById(i < FORM.length ? FORM[i] : R.id.editPassword).hasFocus());
		}
		// The latest dialog is unchanged, so none of the field checks let a request through.
		assertSame("nothing sent", before, ShadowDialog.getLatestDialog());

		type(form, R.id.editPassword2, "bier");
		click(form, R.id.btnRegistrate);

		// The server's own message is shown as the toast, not a local string.
		assertEquals("Dit e-mailadres is al geregistreerd.\nLog in of kies een ander e-mailadres.", ShadowToast.getTextOfLatestToast());
		assertNull(opened(form));
		// The refused second registration leaves the first user's data untouched.
		assertEquals("Anne", server.user(taken).get("firstname"));
	}

	@Test
	public void loginStoresPersonalDataAndRefreshesItForAnotherUser() throws Exception {
		String anne = register(newEmail(), "Anne");
		// The order is placed directly on the server, so only a fetch at login can bring it into
		// the local cache.
		orderElsewhere(anne, "1-2");
		login(anne, false);
		String authCode = SharedPreferencesManager.getInstance().getAuthCode();
		// The stored auth code is accepted for the private-cache call, so login saved a working
		// code.
		assertFalse(call("func", "updatePersonalCache", "authCode", authCode, "lastUpdate", "0").has("error"));
		assertFalse(SharedPreferencesManager.getInstance().getRememberMe());
		Personal personal = PersonalManager.getPersonal();
		assertEquals("Anne", personal.getFirstname());
		// The cached birthday is in day-month-year form.
		assertEquals("7-5-1990", personal.getBirthday());
		assertEquals(10, personal.getPoints());
		assertEquals(1, OrderManager.getOrderList().size());

		// A second user's login must replace the first user's personal data, points and order
		// history, not add to them.
		login(register(newEmail(), "Bram"), true);

		assertEquals("Bram", PersonalManager.getPersonal().getFirstname());
		assertEquals(0, PersonalManager.getPersonal().getPoints());
		assertEquals(0, OrderManager.getOrderList().size());
		assertTrue(SharedPreferencesManager.getInstance().getRememberMe());
		// Each login stores a new auth code.
		assertFalse(authCode.equals(SharedPreferencesManager.getInstance().getAuthCode()));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		String email = register(newEmail(), "Cor");
		LoginActivity login = next(start(LegalActivity.class, null), LoginActivity.class);
		Dialog before = ShadowDialog.getLatestDialog();
		click(login, R.id.btnLogin);
		assertEquals(login.getString(R.string.err_email_empty), ShadowToast.getTextOfLatestToast());
		type(login, R.id.etEmail, email);
		click(login, R.id.btnLogin);
		assertEquals(login.getString(R.string.err_password_empty), ShadowToast.getTextOfLatestToast());
		// Both empty-field checks stop before any request is made.
		assertSame("nothing sent", before, ShadowDialog.getLatestDialog());

		type(login, R.id.etPassword, "fout");
		click(login, R.id.btnLogin);

		assertEquals("Het wachtwoord is onjuist.", ShadowToast.getTextOfLatestToast());
		assertNull(opened(login));
		assertFalse(login.isFinishing());
		// After a wrong password, the auth code is still empty.
		assertEquals("", SharedPreferencesManager.getInstance().getAuthCode());
	}

	@Test
	public void dashboardShowsPointsOpensItsScreensAndLogsOut() throws Exception {
		String email = register(newEmail(), "Dirk");
		orderElsewhere(email, "1-2");
		OrderActivity order = login(email, true);
		click(order, R.id.menuSettings);
		DashboardActivity dashboard = next(order, DashboardActivity.class);

		// The 10 points come from the order placed on the server before login.
		assertEquals("10", ((TextView) dashboard.findViewById(R.id.tvPoints)).getText().toString());
		assertEquals(R.drawable.settings_facebook, facebookIcon(dashboard));
		SharedPreferencesManager.getInstance().setFacebookActive(true);
		// The Facebook icon is checked on a freshly started dashboard, after the flag has been
		// changed.
		assertEquals(R.drawable.settings_facebook_active, facebookIcon(start(DashboardActivity.class, null)));
		click(dashboard, R.id.ibHistorie);
		assertEquals(OrderHistoryActivity.class.getName(), opened(dashboard));
		click(dashboard, R.id.ibGegevens);
		assertEquals(EditProfileActivity.class.getName(), opened(dashboard));
		click(dashboard, R.id.ibFacebook);
		assertEquals(FacebookActivity.class.getName(), opened(dashboard));

		click(dashboard, R.id.btnLogout);

		next(dashboard, LoginActivity.class);
		assertTrue(dashboard.isFinishing());
		assertEquals("", SharedPreferencesManager.getInstance().getAuthCode());
		assertFalse(SharedPreferencesManager.getInstance().getRememberMe());
		// After logout, starting the app again leads to login, because remember-me is off.
		next(start(LegalActivity.class, null), LoginActivity.class);
	}

	private static int facebookIcon(Activity dashboard) {
		// Reads the resource id that the button's drawable was created from, through its
		// Robolectric shadow.
		return shadowOf(((ImageButton) dashboard.findViewById(R.id.ibFacebook)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void editProfileShowsStoredDataAndSavesChange() throws Exception {
		String email = newEmail();
		// Registers directly on the server with every optional field set, so the profile screen
		// can be checked against known values.
		call("func", "registrate", "firstname", "Eva", "middlename", "de", "lastname", "Vries", "birthday", "1988-12-3",
				"telephone", "0611111111", "street", "Dorpsweg", "housenumber", "8", "housenumberAddition", "b", "zipcode", "9711 AA",
				"city", "Groningen", "club", "Vindicat", "email", email, "password", "geheim", "passwordconfirm", "geheim");
		OrderActivity order = login(email, false);
		click(order, R.id.menuSettings);
		DashboardActivity dashboard = next(order, DashboardActivity.class);
		click(dashboard, R.id.ibGegevens);
		EditProfileActivity edit = next(dashboard, EditProfileActivity.class);
		Spinner city = (Spinner) edit.findViewById(R.id.spCity);
		// The server's 1988-12-3 reaches the screen as 3-12-1988.
		assertEquals("3-12-1988", ((Button) edit.findViewById(R.id.btnSetBday)).getText().toString());
		assertEquals("Groningen", city.getSelectedItem());

		Dialog before = ShadowDialog.getLatestDialog();
		// Clearing a required field must stop the save with a local error before any request is
		// sent.
		type(edit, R.id.editStreet, "");
		click(edit, R.id.btnRegistrate);
		assertEquals(edit.getString(R.string.err_empty_street), ShadowToast.getTextOfLatestToast());
		assertTrue(edit.findViewById(R.id.editStreet).hasFocus());
		assertSame("nothing sent", before, ShadowDialog.getLatestDialog());

		type(edit, R.id.editStreet, "Grote Markt");
		// Position 1 of the city spinner must arrive on the server as Utrecht.
		city.setSelection(1);
		// Month 10 is November, since DatePicker months start at 0.
		pickDate(edit, 1985, 10, 23);
		click(edit, R.id.btnRegistrate);

		Map<String, String> user = server.user(email);
		assertEquals("Grote Markt", user.get("street"));
		assertEquals("Utrecht", user.get("city"));
		assertEquals("1985-11-23", user.get("birthday"));
		// Fields the form left alone must come back from the server unchanged.
		assertEquals("de Vries b Vindicat", user.get("middlename") + " " + user.get("lastname") + " " + user.get("housenumberAddition")
				+ " " + user.get("club"));
		Personal personal = PersonalManager.getPersonal();
		assertEquals("Grote Markt", personal.getStreet());
		// The local cache is updated too, with the birthday in day-month-year form.
		assertEquals("23-11-1985", personal.getBirthday());
		// The profile screen closes after a successful save.
		assertTrue(edit.isFinishing());
	}
}
