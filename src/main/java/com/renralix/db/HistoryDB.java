/*
 * Keeps a local SQLite history of published orders, one row per publish id, with a status column
 * that sorts records into lists. insertMessage writes a record with status new. The two update
 * methods change its status, and optionally its phone. queryMessage reads every record of one
 * status, newest first, and deleteMessage removes one record. Each method works through the static
 * instance set by getInstance and reopens the database on every call.
 */
package com.renralix.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renralix.bean.PublishMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HistoryDB extends SQLiteOpenHelper {

	public static final int HISTORYDB_VERSION = 1;
	public static HistoryDB myHistory;

	private static final String MY_HISTORY = "history";

	/**
	 * Creates the helper on first use and keeps it. Later calls return that same object and ignore
	 * their Context.
	 */
	public static HistoryDB getInstance(Context context) {
		if (myHistory == null)
			myHistory = new HistoryDB(context);
		return myHistory;
	}

	public HistoryDB(Context context) {
		super(context, MY_HISTORY, null, HISTORYDB_VERSION);
	}

	public HistoryDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is text, including coordinate, which holds two numbers joined by a comma,
		// and publishTime, which holds a formatted date string.
		String Order = "create table " + MY_HISTORY + "("
				+ "id varchar(20) primary key ,"
				+ "start varchar(100)," + "destination varchar(100),"
				+ "stuffStyle varchar(20)," + "unit varchar(10),"
				+ "unitPrice varchar(10)," + "distance varchar(10),"
				+ "userId varchar(10)," + "userPhone varchar(11),"
				+ "coordinate varchar(10),"
				+ "status varchar(10)," + "publishTime varchar(20)" + ")";
		db.execSQL(Order);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@SuppressLint("SimpleDateFormat")
	public boolean insertMessage(PublishMessage order) {
		SQLiteDatabase db = myHistory.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", order.getPublishId());
		values.put("start", order.getStart());
		values.put("destination", order.getDestination());
		values.put("stuffStyle", order.getStuffStyle());
		values.put("unit", order.getUnit());
		values.put("unitPrice", order.getUnitPrice());
		values.put("distance", order.getDistance());
		values.put("userId", order.getUserId());
		values.put("userPhone", order.getUserPhone());
		// The coordinate array must hold at least two entries. They are saved as one string, so
		// {30.5, 114.2} becomes "30.5,114.2", and queryMessage splits that string back apart.
		values.put("coordinate", order.getCoordinate()[0] + ","
				+ order.getCoordinate()[1]);

		// This fixed-width, most-significant-first pattern makes text order match time order,
		// which the publishTime desc sort in queryMessage depends on.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		values.put("publishTime", df.format(order.getPublishTime()));
		// Every inserted record starts as new, whatever status the PublishMessage carries.
		values.put("status", "new");

		// A duplicate id makes insert return -1, so the method returns false.
		long i = db.insert(MY_HISTORY, null, values);
		db.close();
		return i > 0;
	}

	public boolean updeteMessageStatus(String id, String status) {
		SQLiteDatabase db = myHistory.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", status);

		// True only if a row with this id exists.
		return db.update(MY_HISTORY, values, "id=?", new String[] { id }) > 0;
	}

	public boolean updeteMessageStatusAndPhone(String id, String status,
			String phone) {
		SQLiteDatabase db = myHistory.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", status);
		// Also overwrites the stored phone in the same update.
		values.put("userPhone", phone);
		return db.update(MY_HISTORY, values, "id=?", new String[] { id }) > 0;
	}

	@SuppressLint("SimpleDateFormat")
	public List<PublishMessage> queryMessage(String status) {
		SQLiteDatabase db = myHistory.getWritableDatabase();
		List<PublishMessage> list = new ArrayList<PublishMessage>();
		// The projection order sets the indexes used below: coordinate is 9, publishTime 10 and
		// status 11, which differs from the table's create order.
		Cursor cursor = db.query(MY_HISTORY, new String[] { "id", "start",
				"destination", "stuffStyle", "unit", "unitPrice", "distance",
				"userId", "userPhone", "coordinate", "publishTime", "status" },
				"status=?", new String[] { status }, null, null,
				"publishTime desc");
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				PublishMessage order = new PublishMessage();
				order.setPublishId(cursor.getString(0));
				order.setStart(cursor.getString(1));
				order.setDestination(cursor.getString(2));
				order.setStuffStyle(cursor.getString(3));
				order.setUnit(cursor.getString(4));
				order.setUnitPrice(cursor.getString(5));
				order.setDistance(cursor.getString(6));
				order.setUserId(cursor.getString(7));
				order.setUserPhone(cursor.getString(8));
				// Expects the comma-joined pair written by insertMessage, with the first part
				// going to index 0.
				String[] ss = cursor.getString(9).split(",");
				order.setCoordinate(new Double[] { Double.parseDouble(ss[0]),
						Double.parseDouble(ss[1]) });
				// A time that fails to parse is only logged. The record is still added, with its
				// publish time left unset.
				try {
					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					order.setPublishTime(df.parse(cursor.getString(10)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				order.setStatus(cursor.getString(11));
				list.add(order);
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
			return list;
		}
		cursor.close();
		db.close();
		// No matching status yields null, not an empty list.
		return null;
	}

	public boolean deleteMessage(String id) {
		SQLiteDatabase db = myHistory.getWritableDatabase();
		// True only when a row with this id existed and was removed.
		int i = db.delete(MY_HISTORY, "id=?", new String[] { id });
		db.close();
		return i > 0;
	}
}
