package com.ralrolor.hotline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class CsatDao {

	private final Context context;

	public CsatDao(Context context) {
		this.context = context;
	}

	// The conversation's CSAT answer has reached the server.
	public void markSent(String conversationId) {
		ContentValues values = new ContentValues();
		values.put("conversation_id", conversationId);
		values.put("sent", 1);
		DbHelper.getInstance(context).getWritableDatabase()
				.insertWithOnConflict("csat", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
