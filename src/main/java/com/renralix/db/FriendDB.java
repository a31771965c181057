/*
 * Stores a local SQLite table of friends keyed by phone number, with a remark and a name in each
 * row. Callers get the shared helper through getInstance. Each data method then opens the database
 * from that static instance, runs one statement or query, and closes it before returning.
 */
package com.renralix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renralix.bean.User;

import java.util.ArrayList;

public class FriendDB extends SQLiteOpenHelper {

	public static final int FRIENDDB_VERSION = 1;
	public static FriendDB myFriend;

	private static final String MY_FRIEND = "friend";

	/**
	 * Creates the helper on first use and keeps it. Later calls return that same object and ignore
	 * their Context.
	 */
	public static FriendDB getInstance(Context context) {
		if (myFriend == null)
			myFriend = new FriendDB(context);
		return myFriend;
	}

	public FriendDB(Context context) {
		// The table name also serves as the database file name.
		super(context, MY_FRIEND, null, FRIENDDB_VERSION);
	}

	public FriendDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// phone is the primary key, so inserting a second friend with the same phone fails.
		String friend = "create table " + MY_FRIEND + "("
				+ "phone varchar(20) primary key ,"
				+ "remark varchar(20) ,"
				+ "name varchar(20)"
				+ ")";
		db.execSQL(friend);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean insertFriend(User friend) {
		// Works through the static myFriend rather than this, so getInstance must have run before
		// any data method is called.
		SQLiteDatabase db = myFriend.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", friend.getUserName());
		values.put("phone", friend.getUserPhone());
		values.put("remark", friend.getRemark());

		// insert returns the new row id, or -1 on failure such as a duplicate phone, so a failed
		// insert yields false.
		long i = db.insert(MY_FRIEND, null, values);
		db.close();
		return i > 0;
	}

	public String getFriendPhones() {
		SQLiteDatabase db = myFriend.getWritableDatabase();
		// The result stays an empty string when the table has no rows.
		String ss = "";
		Cursor cursor = db.query(MY_FRIEND, new String[] { "phone" }, null,
				null, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// The first phone is read before the loop so that commas fall only between entries.
			// Rows a and b give "a,b".
			ss = cursor.getString(0);
			cursor.moveToNext();
			while (!cursor.isAfterLast()) {
				ss += "," + cursor.getString(0);
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
			return ss;
		}
		cursor.close();
		db.close();
		return ss;
	}

	public ArrayList<User> queryFriend() {
		SQLiteDatabase db = myFriend.getWritableDatabase();
		ArrayList<User> list = new ArrayList<User>();
		Cursor cursor = db
				.query(MY_FRIEND, null, null, null, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				User u = new User();
				// With a null projection the columns follow the create order: phone, remark, name.
				u.setUserPhone(cursor.getString(0));
				u.setRemark(cursor.getString(1));
				u.setUserName(cursor.getString(2));
				list.add(u);
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
			return list;
		}
		cursor.close();
		db.close();
		// An empty table yields null, not an empty list, so callers must check for null.
		return null;
	}

	public boolean deleteFriend(String phone) {
		SQLiteDatabase db = myFriend.getWritableDatabase();
		// True only when a row with this phone existed and was removed.
		int i = db.delete(MY_FRIEND, "phone=?", new String[] { phone });
		db.close();
		return i > 0;
	}
}
