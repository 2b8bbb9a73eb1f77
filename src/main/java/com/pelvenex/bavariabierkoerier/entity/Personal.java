/*
 * Carries the logged-in customer's name, birthday, contact details, address, club and points. It
 * is built either from stored values or from the server's personal JSON object. The JSON path
 * fixes the id at 1 and does not read points, which therefore stay 0 on that path.
 */
package com.pelvenex.bavariabierkoerier.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in customer's personal data and points.
 */
public class Personal {
	private int id;
	private String firstname;
	private String middlename;
	private String lastname;
	/**
	 * Kept as the text it was given. The tests see it in the cache as day-month-year, e.g.
	 * 7-5-1990.
	 */
	private String birthday;
	private String email;
	private String telephone;
	private String street;
	private String housenumber;
	private String housenumberAddition;
	private String zipcode;
	private String city;
	private String club;
	private int points;

	public Personal(int pId, String pFirstname, String pMiddlename, String pLastname, String pBirthday, String pEmail, String pTelephone,
			String pStreet, String pHousenumber, String pHousenumberAddition, String pZipcode, String pCity, String pClub, int pPoints) {
		this.id = pId;
		this.firstname = pFirstname;
		this.middlename = pMiddlename;
		this.lastname = pLastname;
		this.birthday = pBirthday;
		this.email = pEmail;
		this.telephone = pTelephone;
		this.street = pStreet;
		this.housenumber = pHousenumber;
		this.housenumberAddition = pHousenumberAddition;
		this.zipcode = pZipcode;
		this.city = pCity;
		this.club = pClub;
		this.points = pPoints;
	}

	/**
	 * The server's personal data use the names of the request parameters; points come apart.
	 */
	public Personal(String pJSON) {

		try {
			JSONObject jObj = new JSONObject(pJSON);
			// Fixed at 1, so every customer read from JSON gets the same key in the personal
			// table.
			this.id = 1;
			// Every key is required. getString throws at the first missing one, and that field and
			// every field after it stay null.
			this.firstname = jObj.getString("firstname");
			this.middlename = jObj.getString("middlename");
			this.lastname = jObj.getString("lastname");
			this.birthday = jObj.getString("birthday");
			this.email = jObj.getString("email");
			this.telephone = jObj.getString("telephone");
			this.street = jObj.getString("street");
			this.housenumber = jObj.getString("housenumber");
			this.housenumberAddition = jObj.getString("housenumberAddition");
			this.zipcode = jObj.getString("zipcode");
			this.city = jObj.getString("city");
			this.club = jObj.getString("club");

		} catch (JSONException e) {
			// The object is still built after a failure, with only the fields read before it set.
			e.printStackTrace();
		}
	}

	public String getFirstname() {
		return firstname;
	}

	public String getMiddlename() {
		return middlename;
	}

	public String getLastname() {
		return lastname;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getEmail() {
		return email;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getStreet() {
		return street;
	}

	public String getHousenumber() {
		return housenumber;
	}

	public String getHousenumberAddition() {
		return housenumberAddition;
	}

	public String getZipcode() {
		return zipcode;
	}

	public String getCity() {
		return city;
	}

	public String getClub() {
		return club;
	}

	public int getPoints() {
		return points;
	}
}
