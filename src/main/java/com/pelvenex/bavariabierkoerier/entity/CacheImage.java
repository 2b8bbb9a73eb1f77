package com.pelvenex.bavariabierkoerier.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Image as sent by the server: the id of what it shows and the url to download it from.
 */
public class CacheImage {
	private int id;
	private String url;
	/**
	 * Cleared when the JSON has no "url", i.e. the object carries just an id.
	 */
	private boolean mustSave = true;

	public CacheImage(String pJSON) {

		try {
			JSONObject jObj = new JSONObject(pJSON);
			// A missing or non-numeric id stops parsing here: id stays 0, url null, and mustSave
			// true.
			this.id = Integer.parseInt(jObj.getString("id"));

			if (jObj.has("url")) {
				this.url = jObj.getString("url");
			} else {
				mustSave = false;
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public boolean isMustSave() {
		return mustSave;
	}
}
