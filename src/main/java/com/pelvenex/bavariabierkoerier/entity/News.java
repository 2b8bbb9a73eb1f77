package com.pelvenex.bavariabierkoerier.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * News item as sent by the server; published is an SQLite date and time.
 */
public class News {
	private int id;
	private String content;
	private String published;
	/**
	 * Cleared only when the JSON has no "content", i.e. the object carries just an id.
	 */
	private boolean mustSave = true;

	public News(int pId, String pContent, String pPublished) {
		this.id = pId;
		this.content = pContent;
		this.published = pPublished;
	}

	public News(String pJSON) {

		try {
			JSONObject jObj = new JSONObject(pJSON);
			// A missing or non-numeric id leaves all fields unset and mustSave true.
			this.id = Integer.parseInt(jObj.getString("id"));

			if (jObj.has("content")) {
				this.content = jObj.getString("content");
				// Without "published" the content is kept, published stays null and mustSave stays
				// true.
				this.published = jObj.getString("published");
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

	public String getContent() {
		return content;
	}

	public String getPublished() {
		return published;
	}

	public boolean isMustSave() {
		return mustSave;
	}
}
