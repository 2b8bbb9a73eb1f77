/*
 * Represents one line of a past order, read either from stored values or from a server JSON object
 * where every number arrives as a string and is parsed. Its two text methods format the line for
 * display, showing the price in euros.
 */
package com.pelvenex.bavariabierkoerier.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One line of a past order: a product, its amount, price (in cents) and points.
 */
public class Order {
	private int order_id;
	private int product_id;
	private String orderDate;
	private int amount;
	private int price;
	private int points;
	/**
	 * Cleared only when the JSON has no "productId", i.e. the object carries just an id.
	 */
	private boolean mustSave = true;

	public Order(int pOrder_id, int pProduct_id, String pOrderDate, int pAmount, int pPrice, int pPoints) {
		this.order_id = pOrder_id;
		this.product_id = pProduct_id;
		this.orderDate = pOrderDate;
		this.amount = pAmount;
		this.price = pPrice;
		this.points = pPoints;
	}

	public Order(String pJSON) {

		try {
			JSONObject jObj = new JSONObject(pJSON);
			// orderId is read before the productId test, so an object carrying only the id still
			// gets its order_id.
			this.order_id = Integer.parseInt(jObj.getString("orderId"));

			// Without productId, the other fields keep their defaults of 0 and null.
			if (jObj.has("productId")) {
				this.product_id = Integer.parseInt(jObj.getString("productId"));
				this.orderDate = jObj.getString("orderDate");
				this.amount = Integer.parseInt(jObj.getString("amount"));
				this.price = Integer.parseInt(jObj.getString("price"));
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

	public int getOrder_id() {
		return order_id;
	}

	public int getProduct_id() {
		return product_id;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public int getAmount() {
		return amount;
	}

	public int getPrice() {
		return price;
	}

	public int getPoints() {
		return points;
	}

	public boolean isMustSave() {
		return mustSave;
	}

	/**
	 * e.g. "Bestelling 12 van 04-05-2013"
	 */
	public String getOrderFirstLine() {
		return "Bestelling " + order_id + " van " + orderDate;
	}

	/**
	 * e.g. "3x product 1 - € 47.97 - 15 punten"
	 */
	public String getOrderSecondLine() {
		// price / 100.0 turns cents into euros, and %.2f keeps two decimals, so 4797 becomes
		// 47.97. String.format uses the default locale, so the decimal mark can be a comma.
		return amount + "x product " + product_id + " - \u20ac " + String.format("%.2f", price / 100.0) + " - " + points + " punten";
	}
}
