/*
 * Writes a parsed server answer into the local cache off the UI thread, choosing the work by the
 * AsyncType given at construction. For the public cache it saves each item of six JSON lists
 * through the product, image and news managers, moving the shared progress dialog on per item. For
 * the private cache it replaces the personal data, rebuilds the order history and stores the
 * points. For points it stores only the points. onPostExecute then calls notifyActivity on the UI
 * thread.
 */
package com.pelvenex.bavariabierkoerier.control.async;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pelvenex.bavariabierkoerier.BierkoerierActivity;
import com.pelvenex.bavariabierkoerier.BierkoerierActivity.AsyncType;
import com.pelvenex.bavariabierkoerier.control.DrinkImageManager;
import com.pelvenex.bavariabierkoerier.control.DrinkProductManager;
import com.pelvenex.bavariabierkoerier.control.GadgetImageManager;
import com.pelvenex.bavariabierkoerier.control.GadgetProductManager;
import com.pelvenex.bavariabierkoerier.control.NewsManager;
import com.pelvenex.bavariabierkoerier.control.OrderManager;
import com.pelvenex.bavariabierkoerier.control.PersonalManager;
import com.pelvenex.bavariabierkoerier.control.PointManager;
import com.pelvenex.bavariabierkoerier.control.SharedPreferencesManager;
import com.pelvenex.bavariabierkoerier.entity.CacheImage;
import com.pelvenex.bavariabierkoerier.entity.DrinkImage;
import com.pelvenex.bavariabierkoerier.entity.DrinkProduct;
import com.pelvenex.bavariabierkoerier.entity.GadgetImage;
import com.pelvenex.bavariabierkoerier.entity.GadgetProduct;
import com.pelvenex.bavariabierkoerier.entity.News;
import com.pelvenex.bavariabierkoerier.entity.Order;
import com.pelvenex.bavariabierkoerier.entity.Personal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a web service answer in the cache (database and image files), then tells the activity.
 */
public class CacheProcessor extends AsyncTask<JSONObject, Void, Void> {

	/**
	 * Both loops walk this array, and its last entry is handled by the final else branch. A new
	 * list therefore needs its own branch and must not be placed last.
	 */
	private static final String[] PUBLIC_LISTS = { "drinkProducts", "drinkImages", "gadgetProducts", "gadgetImages", "news", "newsImages" };

	private BierkoerierActivity activity;
	private AsyncType type;
	private ProgressDialog dialog;
	/**
	 * Count of items across all six lists. It is summed before any item is saved, so the dialog
	 * maximum is known at the first progress update.
	 */
	private int total = 0;

	public CacheProcessor(BierkoerierActivity activity, AsyncType type, ProgressDialog dialog) {
		this.activity = activity;
		this.type = type;
		this.dialog = dialog;
	}

	@Override
	protected Void doInBackground(JSONObject... results) {
		JSONObject result = results[0];
		try {
			switch (type) {
			case PROCESS_PUBLIC_CACHE:
				processPublicCache(result);
				// Stored only after every list has been saved. A JSONException part way leaves the
				// old time in place, so the next addLastPublicUpdate still sends it.
				SharedPreferencesManager.getInstance().setPublicLastUpdate(Long.parseLong(result.getString("lastUpdate")));
				break;
			case PROCESS_PRIVATE_CACHE:
				PersonalManager.save(new Personal(result.getJSONObject("personal").toString()));
				// The history is emptied first because order_history has no key for rows to be
				// overwritten by.
				OrderManager.deleteAll();
				JSONArray orders = result.getJSONArray("orders");
				for (int i = 0; i < orders.length(); i++) {
					OrderManager.save(new Order(orders.getJSONObject(i).toString()));
				}
				// Points come from their own field of the answer, not from the personal object.
				PointManager.save(Integer.parseInt(result.getString("points")));
				SharedPreferencesManager.getInstance().setPrivateLastUpdate(Long.parseLong(result.getString("lastUpdate")));
				break;
			case PROCESS_POINTS:
				PointManager.save(Integer.parseInt(result.getString("points")));
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void processPublicCache(JSONObject result) throws JSONException {
		for (String list : PUBLIC_LISTS) {
			// getJSONArray throws when a list is missing, so the answer must carry all six lists,
			// even empty ones.
			total += result.getJSONArray(list).length();
		}

		for (String list : PUBLIC_LISTS) {
			JSONArray items = result.getJSONArray(list);
			for (int i = 0; i < items.length(); i++) {
				String item = items.getJSONObject(i).toString();
				if (list.equals("drinkProducts")) {
					DrinkProductManager.save(new DrinkProduct(item));
				} else if (list.equals("drinkImages")) {
					DrinkImageManager.save(new DrinkImage(item));
				} else if (list.equals("gadgetProducts")) {
					GadgetProductManager.save(new GadgetProduct(item));
				} else if (list.equals("gadgetImages")) {
					GadgetImageManager.save(new GadgetImage(item));
				} else if (list.equals("news")) {
					NewsManager.save(new News(item));
				} else {
					NewsManager.saveImage(new CacheImage(item));
				}
				// Sends one update per saved item. onProgressUpdate runs on the UI thread and
				// moves the bar on by one.
				publishProgress();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		// total is complete before the first update, so repeating setMax does not change it. For
		// example, 40 items give a bar of 40 steps.
		dialog.setMax(total);
		dialog.incrementProgressBy(1);
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the UI thread after doInBackground, including when a JSONException cut the work
		// short.
		activity.notifyActivity(type);
	}
}
