package com.ralrolor.hotline.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralrolor.hotline.db.DbHelper;
import com.tordemex.konotor.common.JsonParser;
import com.tordemex.konotor.db.TaskRequest;

// Work the server did not take, kept to be tried again: one task per type and entity.
public class BacklogQueue {

	public static void add(Context context, TaskRequest task) {
		ContentValues values = new ContentValues();
		values.put("type", task.getType());
		values.put("entity_id", task.getEntityId());
		values.put("params", new JsonParser().toJson(task.getParams()));
		DbHelper.getInstance(context).getWritableDatabase()
				.insertWithOnConflict("backlog", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		HotlineLog.logInfo("HOTLINE", "Backlogged task " + task.getType() + " " + task.getEntityId());
	}
}
