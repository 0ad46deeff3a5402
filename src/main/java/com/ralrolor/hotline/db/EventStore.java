package com.ralrolor.hotline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralrolor.hotline.service.message.EventSaveMessage;
import com.tordemex.konotor.common.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Events kept until they are uploaded (EventUploadHandler).
public class EventStore {

	private final Context context;

	public EventStore(Context context) {
		this.context = context;
	}

	public void save(EventSaveMessage message) {
		JSONObject event = new JSONObject();
		try {
			event.put("name", message.getName());
			event.put("properties", new JSONObject(message.getProperties()));
			event.put("created_millis", AppUtils.getNtpTime());
		} catch (JSONException e) {
			AppUtils.logException(e);
			return;
		}
		ContentValues values = new ContentValues();
		values.put("event", event.toString());
		DbHelper.getInstance(context).getWritableDatabase().insert("events", null, values);
	}

	// The stored events, oldest first
	public JSONArray getEvents(Context context) {
		JSONArray events = new JSONArray();
		Cursor cursor = DbHelper.getInstance(context).getReadableDatabase()
				.query("events", new String[] { "event" }, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			try {
				events.put(new JSONObject(cursor.getString(0)));
			} catch (JSONException e) {
				AppUtils.logException(e);
			}
		}
		cursor.close();
		return events;
	}

	public void remove(JSONObject event) {
		DbHelper.getInstance(context).getWritableDatabase()
				.delete("events", "event = ?", new String[] { event.toString() });
	}
}
