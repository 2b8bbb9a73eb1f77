/*
 * Holds one gadget's id, name, description and price in points. It is built either from stored
 * values or from a server JSON object whose numbers arrive as strings and are parsed.
 */
package com.pelvenex.bavariabierkoerier.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gadget as sent by the server, paid with saved-up points.
 */
public class GadgetProduct {
	private int id;
	private String name;
	private String description;
	private int points;
	/**
	 * Cleared when the JSON has no name, i.e. the server sent only the id. The value constructor
	 * leaves it true.
	 */
	private boolean mustSave = true;

	public GadgetProduct(int pId, String pName, String pDescription, int pPoints) {
		this.id = pId;
		this.name = pName;
		this.description = pDescription;
		this.points = pPoints;
	}

	public GadgetProduct(String pJSON) {

		try {
			JSONObject jObj = new JSONObject(pJSON);
			this.id = Integer.parseInt(jObj.getString("id"));

			// Only name is tested. When it is present, description and points must be too, or
			// getString throws and the fields after the missing one stay unset.
			if (jObj.has("name")) {
				this.name = jObj.getString("name");
				this.description = jObj.getString("description");
				this.points = Integer.parseInt(jObj.getString("points"));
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

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getPoints() {
		return points;
	}

	public boolean isMustSave() {
		return mustSave;
	}
}
