package com.pelvenex.bavariabierkoerier;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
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

import com.pelvenex.bavariabierkoerier.control.RequestParameters;
import com.pelvenex.bavariabierkoerier.control.async.ExternalJsonLoader;
import com.pelvenex.bavariabierkoerier.customuielements.BavariaDefaultButton;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration form; checks the required fields in order, sends them to the backend and handles
 * the JSON reply in notifyActivity.
 */
public class RegistrationActivity extends BierkoerierActivity
{
	private ImageButton backBtn;
	private EditText firstName;
	private EditText prefix;
	private EditText lastName;
	private EditText street;
	private EditText houseNr;
	private EditText houseNrExtra;
	private EditText zipcode;
	private Spinner city;
	private Button btnSetBday;
	private EditText phone;
	private EditText sorority;
	private EditText email;
	private EditText password;
	private EditText password2;
	private BavariaDefaultButton registrateBtn;
	
	/**
	 * Birthday fields; month is zero-based, as in Calendar and DatePicker, so it is shifted by one
	 * wherever it is shown or sent.
	 */
	private int year;
	private int month;
	private int day;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so the base activity already has the screen name when it runs.
		this.screenName = "registreren";
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		// bindFields runs before bindButton and fills the fields that the registrate handler
		// reads.
		bindFields();
		bindButton();
	}

	/**
     * This method is defined to handle a click event on the back button
     */
    public View.OnClickListener backHandler = new View.OnClickListener()
	{
		public void onClick(View arg0)
		{
			//Closing activity.
			finish();
		}
	};
	
    /**
     * This method is defined to handle a click event on the register button
     */
    public View.OnClickListener registrateHandler = new View.OnClickListener()
	{
		// Stops at the first failing check, shows its message and focuses that field, so only one
		// error shows at a time.
		public void onClick(View arg0)
		{
			Toast bavToast;
			
			//Check first for valid first name
			if(firstName.getText().toString().equals(""))
			{
				bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_firstname, Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
				firstName.requestFocus();
				return;
			}
			//Check for valid last name
			if(lastName.getText().toString().equals(""))
			{
				bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_lastname, Toast.LENGTH_LONG);				
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
				lastName.requestFocus();
				return;
			}
			//Check for valid phone number
			if(phone.getText().toString().equals(""))
			{
				bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_phone, Toast.LENGTH_LONG);				
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
				phone.requestFocus();
				return;
			}
			//Check for valid street name
			if(street.getText().toString().equals(""))
			{
				bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_street, Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
				street.requestFocus();
				return;
			}
			//Check for valid house number
			if(houseNr.getText().toString().equals(""))
			{
				bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_house_nr, Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
				houseNr.requestFocus();
				return;
			}
			//Check for valid zip code
			if(zipcode.getText().toString().equals(""))
			{
				bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_zipcode, Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
				zipcode.requestFocus();
				return;
			}
			//Check for valid city
			if(city.getSelectedItem().toString().equals(""))
			{
				bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_city, Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
				return;
			}
			//Check for valid e-mail address
			if(email.getText().toString().equals(""))
			{
				bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_email, Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
				email.requestFocus();
				return;
			}
			//Check for valid password
			if(password.getText().toString().equals(""))
			{
				bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_password, Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
				password.requestFocus();
				return;
			}
			//Check for valid verification of the password
			if(password2.getText().toString().equals(""))
			{
				bavToast = Toast.makeText(getApplicationContext(), R.string.err_empty_password2, Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
				password2.requestFocus();
				return;
			}
			//Check if the two password fields matches
			if(!(password.getText().toString()).equals(password2.getText().toString()))
			{
				bavToast = Toast.makeText(getApplicationContext(), R.string.err_mismatch_password, Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
				password.requestFocus();
				return;
			}
			
			//At this point all textfields are successfully validated. Dispatching the request for registration
            
            // Creating the request parameters
			RequestParameters rp = new RequestParameters();
			rp.addFunc("registrate");
            rp.addParameter("firstname", firstName.getText().toString());
            // The prefix, house number addition and club fields are optional and sent even when
            // empty.
            rp.addParameter("middlename", prefix.getText().toString());
            rp.addParameter("lastname", lastName.getText().toString());
            // Sent as year-month-day without zero padding, for example 1990, zero-based month 4
            // and day 7 give "1990-5-7".
            rp.addParameter("birthday",  year + "-" + (month + 1) + "-" + day);
            rp.addParameter("telephone", phone.getText().toString());
            rp.addParameter("street", street.getText().toString());
            rp.addParameter("housenumber", houseNr.getText().toString());
            rp.addParameter("housenumberAddition", houseNrExtra.getText().toString());
            rp.addParameter("zipcode", zipcode.getText().toString());
            rp.addParameter("city", city.getSelectedItem().toString());
            rp.addParameter("club", sorority.getText().toString());
            rp.addParameter("email", email.getText().toString());
            rp.addParameter("password", password.getText().toString());
            rp.addParameter("passwordconfirm", password2.getText().toString());
            
            // Creating the ExternalJsonLoader to perform the registration
            ExternalJsonLoader jLoader = new ExternalJsonLoader(RegistrationActivity.this, AsyncType.REGISTRATION, getString(R.string.dia_registration), rp);
			// Executing the ExternalJsonLoader
			jLoader.execute(BierkoerierActivity.URL_WEBSERVICE);
		}
	};

	/**
	 * Overridden method to handle incoming JSON answer from web server and handle internally with the UI
	 */
	@Override
	public synchronized void notifyActivity(AsyncType type, JSONObject... jsonResult)
	{
		Toast bavToast;
		switch(type)
		{
			case REGISTRATION:
				if (jsonResult[0].has("result"))
				{
					try
					{
						// Only the exact value "success" goes to the login screen; finish()
						// removes this form from the back stack.
						if(jsonResult[0].getString("result").equals("success"))
						{
							bavToast = Toast.makeText(getApplicationContext(), getString(R.string.ntf_succesfull_registration), Toast.LENGTH_LONG);
							bavToast.setGravity(Gravity.CENTER, 0, 0);
							bavToast.show();
							
							startActivity(new Intent(this, LoginActivity.class));
							finish();
							return;
						}
						else
						{
							// An unknown problem occourd, where we got no info about
							bavToast = Toast.makeText(getApplicationContext(), getString(R.string.err_unknown), Toast.LENGTH_LONG);
							bavToast.setGravity(Gravity.CENTER, 0, 0);
							bavToast.show();
							return;
						}
					} 
					catch (JSONException e)
					{
						e.printStackTrace();
						return;
					}
				}
				else if(jsonResult[0].has("error"))
				{
					String err;
					try
					{
						// Server errors use "<br>" for line breaks; they become newlines for the
						// toast.
						err = jsonResult[0].getString("error").replace("<br>", "\n");
						bavToast = Toast.makeText(getApplicationContext(), err, Toast.LENGTH_LONG);
						bavToast.setGravity(Gravity.CENTER, 0, 0);
						bavToast.show();
						return;
					} 
					catch (JSONException e)
					{
						e.printStackTrace();
						return;
					}
				}
				bavToast = Toast.makeText(getApplicationContext(), jsonResult[0].toString(), Toast.LENGTH_LONG);
				bavToast.setGravity(Gravity.CENTER, 0, 0);
				bavToast.show();
				break;
			default:
				break;
		}
	}
	
	/**
	 * This method is defined to handle the click recording of the date button
	 */
	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener()
	{
		// Stores the picked date and refreshes the button label; it is also the value the picker
		// opens with next time.
		public void onDateSet(DatePicker view, int yr, int monthOfYear, int dayOfMonth)
		{
			year = yr;
			month = monthOfYear;
			day = dayOfMonth;
			updateDate();
		}
	};

	/**
	 * This method is defined to set the text of the date button to the latest date selected 
	 */	
	private void updateDate()
	{
	    // Shown as day-month-year with month shifted to one-based, for example 7, zero-based 4 and
	    // 1990 give "7-5-1990".
	    btnSetBday.setText(new StringBuilder()
	            .append(day).append('-')
	            .append(month + 1).append('-')
	            .append(year));
	}
	
	/**
	 * This method is defined to create the popup when the date button in the UI is clicked
	 */
	@Override
    protected Dialog onCreateDialog(int id)
	{
		DatePickerDialog dialog;
		switch (id)
		{
			// Id 1 is the id passed to showDialog by the birthday button; any other id gives no
			// dialog.
			case 1:
		        // Opens on the last stored date, which starts as today.
		        dialog = new DatePickerDialog(this, dateListener, year, month, day);
				break;
			default:
				dialog = null;
				break;
		}
		return dialog;
    }
	
	/**
	 * This method binds all fields (editboxes, buttons and spinners) to the UI fields 
	 */	
	private void bindFields()
	{
		firstName = (EditText)findViewById(R.id.editFirstname);
		prefix = (EditText)findViewById(R.id.editPrefix);
		lastName = (EditText)findViewById(R.id.editLastname);
		phone = (EditText)findViewById(R.id.editPhone);
		street = (EditText)findViewById(R.id.editStreet);
		houseNr = (EditText)findViewById(R.id.editHouseNr);
		houseNrExtra = (EditText)findViewById(R.id.editHouseNrExtra);
		zipcode = (EditText)findViewById(R.id.editZipcode);
		city = (Spinner)findViewById(R.id.spCity);
		
	    // Create an ArrayAdapter using the string array and a default spinner layout
	    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
	            this, R.array.cities, R.layout.spinner_layout);
	    // Apply the adapter to the spinner
	    city.setAdapter(adapter);
	    
	    btnSetBday = (Button)findViewById(R.id.btnSetBday);
	    // get the current date
	    final Calendar cal = Calendar.getInstance();
	    year = cal.get(Calendar.YEAR);
	    month = cal.get(Calendar.MONTH);
	    day = cal.get(Calendar.DAY_OF_MONTH);
	    // display the current date
	    updateDate();
	    // add a click listener to the button
	    btnSetBday.setOnClickListener(new View.OnClickListener()
	    {
	        public void onClick(View v)
	        {
	            showDialog(1);
	        }
	    });
	                
		sorority = (EditText)findViewById(R.id.editSorority);
		email = (EditText)findViewById(R.id.editEmail);
		password = (EditText)findViewById(R.id.editPassword);
		password2 = (EditText)findViewById(R.id.editPassword2);
		password2.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Any editor action on the confirm field only closes the keyboard; returning true
				// consumes it, so the keyboard action does not submit the form.
				hideSoftInput();
				return true;
			}
		});
	}
	
	/**
	 * This method binds the two buttons in the lower part of the activity
	 */	
	private void bindButton()
	{
		backBtn = (ImageButton)findViewById(R.id.btnBack);
		backBtn.setOnClickListener(backHandler);
		registrateBtn = (BavariaDefaultButton)findViewById(R.id.btnRegistrate);
		registrateBtn.setOnClickListener(registrateHandler);
	}
}
