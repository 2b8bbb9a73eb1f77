/*
 * Holds a drink with its price in cents and an orderAmount that the order screens change. It can
 * be built from explicit values or from a JSON string. A JSON object without a name yields an
 * id-only product whose mustSave is false.
 */
package com.pelvenex.bavariabierkoerier.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class DrinkProduct {
	private int id;
	private String name;
	private String description;
	private int price;//in cents
	private int deposit;
	private int extrapoints;
	private int minimumAmount;
	/**
	 * False only when the JSON constructor found no name field.
	 */
	private boolean mustSave = true;
	/**
	 * Number ordered; the first constructor starts it at the minimum amount, the other two leave
	 * it at 0.
	 */
	private int orderAmount = 0;

	public DrinkProduct(int pId, String pName, String pDescription, int pPrice, int pDeposit, int pExtrapoints, int pMinimumAmount) {
		this.id = pId;
		this.name = pName;
		this.description = pDescription;
		this.price = pPrice;
		this.deposit = pDeposit;
		this.extrapoints = pExtrapoints;
		this.minimumAmount = pMinimumAmount;

		orderAmount = pMinimumAmount;
	}

	/**
	 * Sets the same fields as the constructor above, but orderAmount keeps its default of 0.
	 */
	public DrinkProduct(int pId, String pName, String pDescription, int pPrice, int pDeposit, int pExtrapoints, int pMinimumAmount, String pImageString) {
		this.id = pId;
		this.name = pName;
		this.description = pDescription;
		this.price = pPrice;
		this.deposit = pDeposit;
		this.extrapoints = pExtrapoints;
		this.minimumAmount = pMinimumAmount;
	}

	/**
	 * Every field is read as a string and parsed, e.g. "price":"150". A parse or JSON error is
	 * printed and swallowed, leaving the fields read so far and defaults for the rest.
	 */
	public DrinkProduct(String pJSON) {

		try {
			JSONObject jObj = new JSONObject(pJSON);
			this.id = Integer.parseInt(jObj.getString("id"));

			// A name marks a full record; without one, only the id is set.
			if (jObj.has("name")) {
				this.name = jObj.getString("name");
				this.description = jObj.getString("description");
				this.price = Integer.parseInt(jObj.getString("price"));
				this.deposit = Integer.parseInt(jObj.getString("deposit"));
				this.extrapoints = Integer.parseInt(jObj.getString("extrapoints"));
				this.minimumAmount = Integer.parseInt(jObj.getString("minimumAmount"));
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

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getDeposit() {
		return deposit;
	}

	public void setDeposit(int deposit) {
		this.deposit = deposit;
	}

	public int getExtrapoints() {
		return extrapoints;
	}

	public void setExtrapoints(int extrapoints) {
		this.extrapoints = extrapoints;
	}

	public int getMinimumAmount() {
		return minimumAmount;
	}

	public void setMinimumAmount(int minimumAmount) {
		this.minimumAmount = minimumAmount;
	}

	public boolean isMustSave() {
		return mustSave;
	}

	public int getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(int orderAmount) {
		this.orderAmount = orderAmount;
	}
}
