package com.ralrolor.hotline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

// The user's values (meta_type 1: a meta value) and whether the server has them yet.
public class UserStore {

	private final Context context;

	public UserStore(Context context) {
		this.context = context;
	}

	// Keeps a value that changed, to be uploaded.
	public void storeValue(String key, String value, boolean isMeta) {
		if (value == null) {
			return;
		}
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		Cursor cursor = db.query("user_meta", new String[] { "meta_value" }, "meta_key = ?", new String[] { key }, null, null, null);
		boolean unchanged = cursor.moveToFirst() && value.equals(cursor.getString(0));
		cursor.close();
		if (unchanged) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("meta_key", key);
		values.put("meta_value", value);
		values.put("meta_type", isMeta ? 1 : 0);
		values.put("uploaded", 0);
		db.insertWithOnConflict("user_meta", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	// The values not uploaded yet
	public Cursor queryUserMeta() {
		return DbHelper.getInstance(context).getReadableDatabase()
				.query("user_meta", null, "uploaded = 0", null, null, null, null);
	}

	public void markUploaded() {
		ContentValues values = new ContentValues();
		values.put("uploaded", 1);
		DbHelper.getInstance(context).getWritableDatabase().update("user_meta", values, null, null);
	}
}
