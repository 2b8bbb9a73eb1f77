package com.pelvenex.bavariabierkoerier;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvenex.bavariabierkoerier.control.PersonalManager;
import com.pelvenex.bavariabierkoerier.control.RequestParameters;
import com.pelvenex.bavariabierkoerier.control.async.CacheProcessor;
import com.pelvenex.bavariabierkoerier.control.async.ExternalJsonLoader;
import com.pelvenex.bavariabierkoerier.customuielements.BavariaDefaultButton;
import com.pelvenex.bavariabierkoerier.entity.Personal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the stored profile and checks the required fields. It sends updatePersonalInfo, and on
 * success it reprocesses the private cache and closes.
 */
public class EditProfileActivity extends BierkoerierActivity {

	private ImageButton backBtn;
	private BavariaDefaultButton registrateBtn;

	private EditText firstName;
	private EditText prefix;
	private EditText lastName;
	private EditText phone;
	private EditText street;
	private EditText houseNr;
	private EditText houseNrExtra;
	private EditText zipcode;
	private Spinner city;
	private EditText sorority;
	private EditText email;
	ProgressDialog dialog;

	private Button btnSetBday;
	// Birthday as selected in the date picker; month is zero-based
	private int day;
	private int month;
	private int year;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		screenName = "gegevens-wijzigen";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editprofile);

		bindFields();
        bindButton();
	}

	@Override
	public synchronized void notifyActivity(AsyncType type, JSONObject... jsonResult) {
		Toast bavToast;

		switch (type) {

		case UPDATE_PERSONAL:
			// The reply is read from jsonResult[0] only. A "result" other than "success" shows the
			// generic error.
			if (jsonResult[0].has("result")) {  //SUCCESS
				try {
					if (jsonResult[0].getString("result").equals("success")) {
						bavToast = Toast.makeText(getApplicationContext(), getString(R.string.ntf_succesfull_personal_change), Toast.LENGTH_LONG);
						bavToast.setGravity(Gravity.CENTER, 0, 0);
						bavToast.show();

						dialog = new ProgressDialog(this);
						dialog.setCancelable(false);
						dialog.setMessage("Bijwerken persoonlijke gegevens");
						dialog.show();

						// The same reply JSON goes to CacheProcessor to refresh the stored
						// personal data. Its completion returns here as PROCESS_PRIVATE_CACHE.
						new CacheProcessor(this, AsyncType.PROCESS_PRIVATE_CACHE,
								dialog).execute(jsonResult[0]);
					} else {
						bavToast = Toast.makeText(getApplicationContext(), getString(R.string.err_unknown) + " __ " , Toast.LENGTH_LONG);
						bavToast.setGravity(Gravity.CENTER, 0, 0);
						bavToast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (jsonResult[0].has("error")) {
				try {
					// Server errors may contain <br> tags, so they become newlines for the toast.
					String err = jsonResult[0].getString("error").replace("<br>", "\n");
					bavToast = Toast.makeText(getApplicationContext(), err, Toast.LENGTH_LONG);
					bavToast.setGravity(Gravity.CENTER, 0, 0);
					bavToast.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// If the reply has neither "result" nor "error", the raw JSON is shown.
				bavToast = Toast.makeText(getApplicationContext(), jsonResult[0].toString(), Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
			}
			break;

		default:
			break;
		}

		switch (type) {
		case PROCESS_PRIVATE_CACHE:
			// Dismisses the dialog opened on the success path, then closes the screen.
			dialog.dismiss();
			finish();
			break;
		default:
			break;
		}
	}

	private void bindFields() {
		firstName = (EditText) findViewById(R.id.editFirstname);
		prefix = (EditText) findViewById(R.id.editPrefix);
		lastName = (EditText) findViewById(R.id.editLastname);
		phone = (EditText) findViewById(R.id.editPhone);
		street = (EditText) findViewById(R.id.editStreet);
		houseNr = (EditText) findViewById(R.id.editHouseNr);
		houseNrExtra = (EditText) findViewById(R.id.editHouseNrExtra);
		zipcode = (EditText) findViewById(R.id.editZipcode);

		city = (Spinner) findViewById(R.id.spCity);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.cities, R.layout.spinner_layout);
		city.setAdapter(adapter);

		sorority = (EditText) findViewById(R.id.editSorority);
		email = (EditText) findViewById(R.id.editEmail);
		email.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				hideSoftInput();
				return true;
			}
		});

		Personal personal = PersonalManager.getPersonal();

		btnSetBday = (Button) findViewById(R.id.btnSetBday);
		btnSetBday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(1);
			}
		});

		// The stored birthday is day-month-year. For example, "7-3-1990" gives day 7, month 2
		// (zero-based) and year 1990. Non-numeric parts or fewer than three parts throw.
		String[] bd = personal.getBirthday().split("-");
		year = Integer.parseInt(bd[2]);
		month = Integer.parseInt(bd[1]) - 1;
		day = Integer.parseInt(bd[0]);
		updateDate();

		firstName.setText(personal.getFirstname());
		// Optional fields may hold the literal text "null". Such values leave the field empty.
		if (!personal.getMiddlename().equals("null")) {
			prefix.setText(personal.getMiddlename());
		}
		lastName.setText(personal.getLastname());

		phone.setText(personal.getTelephone());
		street.setText(personal.getStreet());
		houseNr.setText(personal.getHousenumber());
		if (!personal.getHousenumberAddition().equals("null")) {
			houseNrExtra.setText(personal.getHousenumberAddition());
		}

		zipcode.setText(personal.getZipcode());
		// Positions 0 to 2 must match the order of R.array.cities. Any other city keeps the
		// spinner's default selection.
		if ("Tilburg".equals(personal.getCity())) {
			city.setSelection(0);
		} else if ("Utrecht".equals(personal.getCity())) {
			city.setSelection(1);
		} else if ("Groningen".equals(personal.getCity())) {
			city.setSelection(2);
		}		

		if (!personal.getClub().equals("null")) {
			sorority.setText(personal.getClub());
		}
		email.setText(personal.getEmail());
	}

	private void updateDate() {
		// Shows day-month-year, with the month turned back to 1-based. For example, month 2 shows
		// as "7-3-1990".
		btnSetBday.setText(new StringBuilder().append(day).append('-')
				.append(month + 1).append('-').append(year));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			// Dialog id 1 is the birthday picker, opened on the current values. Any other id gives
			// null.
			return new DatePickerDialog(this, dateListener, year, month, day);
		}
		return null;
	}

	/**
	 * The picker reports a zero-based month, which is stored as is to match the fields.
	 */
	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			EditProfileActivity.this.year = year;
			EditProfileActivity.this.month = monthOfYear;
			EditProfileActivity.this.day = dayOfMonth;
			updateDate();
		}
	};

	private void bindButton() {
		backBtn = (ImageButton) findViewById(R.id.btnBack);
		registrateBtn = (BavariaDefaultButton) findViewById(R.id.btnRegistrate);
		backBtn.setOnClickListener(backHandler);
		registrateBtn.setOnClickListener(registrateHandler);
	}

	public View.OnClickListener backHandler = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	public View.OnClickListener registrateHandler = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Toast bavToast;

			// Required fields are checked in this order, stopping at the first empty one with a
			// toast and focus. Prefix, house number addition and sorority are optional.
			if (firstName.getText().toString().equals("")) {
				bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_firstname,	Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
				firstName.requestFocus();
			} else if (lastName.getText().toString().equals("")) {
				bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_lastname,	Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
				lastName.requestFocus();
			} else if (phone.getText().toString().equals("")) {
				bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_phone, Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
				phone.requestFocus();
			} else if (street.getText().toString().equals("")) {
				bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_street, Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
				street.requestFocus();
			} else if (houseNr.getText().toString().equals("")) {
				bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_house_nr, Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
				houseNr.requestFocus();
			} else if (zipcode.getText().toString().equals("")) {
				bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_zipcode, Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
				zipcode.requestFocus();
			} else if (city.getSelectedItem().toString().equals("")) {
				bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_city, Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
				city.requestFocus();
			} else if (email.getText().toString().equals("")) {
				bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_email, Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
				email.requestFocus();
			} else {

				RequestParameters rp = new RequestParameters();
				rp.addFunc("updatePersonalInfo");
				rp.addAuthCode();
				rp.addParameter("lastUpdate", "0");
				rp.addParameter("firstname", firstName.getText().toString());
				rp.addParameter("middlename", prefix.getText().toString());
				rp.addParameter("lastname", lastName.getText().toString());
				// Sent as year-month-day with a 1-based month and no zero padding, for example
				// "1990-3-7". This is the reverse of the order parsed from the stored value.
				rp.addParameter("birthday", year + "-" + (month + 1) + "-"+ day);
				rp.addParameter("telephone", phone.getText().toString());
				rp.addParameter("street", street.getText().toString());
				rp.addParameter("housenumber", houseNr.getText().toString());
				rp.addParameter("housenumberAddition",	houseNrExtra.getText().toString());
				rp.addParameter("zipcode", zipcode.getText().toString());
				rp.addParameter("city", city.getSelectedItem().toString());
				rp.addParameter("club", sorority.getText().toString());
				rp.addParameter("email", email.getText().toString());

				// The reply comes back through notifyActivity as UPDATE_PERSONAL.
				new ExternalJsonLoader(EditProfileActivity.this,AsyncType.UPDATE_PERSONAL, getString(R.string.dia_personal_change), rp).
				execute(BierkoerierActivity.URL_WEBSERVICE);
			}
		}
	};
}
