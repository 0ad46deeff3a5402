package com.ralrolor.hotline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tordemex.konotor.common.JsonParser;
import com.tordemex.konotor.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {

	private final Context context;

	public MessageDao(Context context) {
		this.context = context;
	}

	// Adds the message, or replaces the one with its alias.
	public void save(Message message) {
		ContentValues values = new ContentValues();
		values.put("alias", message.getAlias());
		values.put("channel_id", message.getChannelId());
		values.put("created_millis", message.getCreatedMillis());
		values.put("message", new JsonParser().toJson(message));
		DbHelper.getInstance(context).getWritableDatabase()
				.insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public Message getLastMessage(String channelId) {
		List<Message> messages = query(channelId, "created_millis DESC", "1");
		return messages.isEmpty() ? null : messages.get(0);
	}

	// The channel's messages, oldest first
	public List<Message> getMessages(String channelId) {
		return query(channelId, "created_millis", null);
	}

	private List<Message> query(String channelId, String orderBy, String limit) {
		Cursor cursor = DbHelper.getInstance(context).getReadableDatabase().query("messages", new String[] { "message" },
				"channel_id = ?", new String[] { channelId }, null, null, orderBy, limit);
		List<Message> messages = new ArrayList<Message>();
		JsonParser parser = new JsonParser();
		while (cursor.moveToNext()) {
			messages.add(parser.fromJson(cursor.getString(0), Message.class));
		}
		cursor.close();
		return messages;
	}
}
