/*
 * Opens a single SQLite database file and creates its five tables on first use: drink and gadget
 * products, news, order history and personal data. Callers get the shared helper through
 * getInstance, then run statements with exec and queries with fetch as plain SQL strings, quoting
 * text values through esc. The helper is tied to the application context it was built with and is
 * replaced when that context changes.
 */
package com.pelvenex.bavariabierkoerier.control;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvenex.bavariabierkoerier.BierkoerierApplication;

/**
 * The app's SQLite cache of the catalogue, the news and the personal data.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "bierkoerier.db";
	/**
	 * While this stays at 1, the empty onUpgrade is never reached. SQLiteOpenHelper calls it only
	 * when the version stored in the file is lower than this number.
	 */
	private static final int DATABASE_VERSION = 1;

	private static DatabaseHelper instance = null;

	private final Context context;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Bound to the running application; a new application gets a new helper.
	 */
	public static synchronized DatabaseHelper getInstance() {
		Context context = BierkoerierApplication.getContext();
		// The context is compared by identity, so a helper made for an earlier application context
		// is not reused with a new one.
		if (instance == null || instance.context != context) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE `drink_product` (`_id` INTEGER PRIMARY KEY, `name` TEXT, `description` TEXT, `price` INTEGER, `deposit` INTEGER, `extrapoints` INTEGER, `minimumAmount` INTEGER)");
		db.execSQL("CREATE TABLE `gadget_product` (`_id` INTEGER PRIMARY KEY, `name` TEXT, `description` TEXT, `points` INTEGER)");
		db.execSQL("CREATE TABLE `news` (`_id` INTEGER PRIMARY KEY, `content` TEXT, `published` TEXT)");
		// order_history has no primary key, so rows cannot be overwritten by id. CacheProcessor
		// empties it with OrderManager.deleteAll before refilling it. Its price is in cents, since
		// Order divides it by 100 for display.
		db.execSQL("CREATE TABLE `order_history` (`order_id` INTEGER, `product_id` INTEGER, `orderDate` TEXT, `amount` INTEGER, `price` INTEGER, `points` INTEGER)");
		// Personal objects built from JSON get _id 1, so all of them share one key in this table.
		// points starts at 0 until it is written.
		db.execSQL("CREATE TABLE `personal` (`_id` INTEGER PRIMARY KEY, `firstname` TEXT, `middlename` TEXT, `lastname` TEXT, `birthday` TEXT, `email` TEXT, `telephone` TEXT, "
				+ "`street` TEXT, `housenumber` TEXT, `housenumberAddition` TEXT, `zipcode` TEXT, `city` TEXT, `club` TEXT, `points` INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Synchronized on the helper, so statements from background tasks and the UI thread pass
	 * through this object one at a time.
	 */
	public synchronized void exec(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	/**
	 * rawQuery gets no bind arguments, so any values must already be in sql, quoted with esc. The
	 * caller owns the returned Cursor and must close it.
	 */
	public synchronized Cursor fetch(String sql) {
		return getReadableDatabase().rawQuery(sql, null);
	}

	/**
	 * Escapes a text for use between single quotes in SQL; null becomes "".
	 */
	public static String esc(String value) {
		// Doubling each quote keeps the text inside one SQL literal: it's becomes it''s.
		return value == null ? "" : value.replace("'", "''");
	}
}
