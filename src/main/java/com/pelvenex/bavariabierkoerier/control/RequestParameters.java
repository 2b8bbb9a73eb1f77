/*
 * Collects name and value pairs in the order they are added and joins them into one URL-encoded
 * query string. The helper methods add the func name, the stored auth code, or one of the two
 * last-update times read from SharedPreferencesManager.
 */
package com.pelvenex.bavariabierkoerier.control;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The parameters of one web service call, sent as a URL-encoded query.
 */
public class RequestParameters {

	/**
	 * Pairs keep their insertion order and duplicates are not merged, so adding lastUpdate twice
	 * sends it twice.
	 */
	private ArrayList<String[]> parameters = new ArrayList<String[]>();

	public void addParameter(String name, String value) {
		parameters.add(new String[] { name, value });
	}

	public void addFunc(String func) {
		addParameter("func", func);
	}

	public void addAuthCode() {
		addParameter("authCode", SharedPreferencesManager.getInstance().getAuthCode());
	}

	public void addLastPublicUpdate() {
		addParameter("lastUpdate", "" + SharedPreferencesManager.getInstance().getPublicLastUpdate());
	}

	public void addLastPrivateUpdate() {
		addParameter("lastUpdate", "" + SharedPreferencesManager.getInstance().getPrivateLastUpdate());
	}

	/**
	 * e.g. "func=login&email=a%40b.nl"
	 */
	public String getQuery() {
		StringBuilder query = new StringBuilder();
		try {
			for (String[] parameter : parameters) {
				if (query.length() > 0) {
					query.append('&');
				}
				// Name and value are both encoded, so '@' becomes %40 and a space becomes '+'.
				query.append(URLEncoder.encode(parameter[0], "UTF-8")).append('=').append(URLEncoder.encode(parameter[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return query.toString();
	}
}
