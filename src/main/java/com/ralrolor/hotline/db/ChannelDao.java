package com.ralrolor.hotline.db;

import android.content.Context;
import android.database.Cursor;

import com.ralrolor.hotline.beans.Channel;

public class ChannelDao {

	private final Context context;

	public ChannelDao(Context context) {
		this.context = context;
	}

	public Channel getChannelById(String channelId) {
		return getChannel("channel_id = ?", new String[] { channelId });
	}

	// The first channel the SDK got is the default one.
	public Channel getDefaultChannel() {
		return getChannel(null, null);
	}

	private Channel getChannel(String selection, String[] args) {
		Cursor cursor = DbHelper.getInstance(context).getReadableDatabase()
				.query("channels", null, selection, args, null, null, "rowid", "1");
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			Channel channel = new Channel(cursor.getString(cursor.getColumnIndex("channel_id")),
					cursor.getString(cursor.getColumnIndex("name")),
					cursor.getString(cursor.getColumnIndex("icon_url")),
					cursor.getString(cursor.getColumnIndex("welcome_message")));
			channel.setLatestMessage(new MessageDao(context).getLastMessage(channel.getId()));
			return channel;
		} finally {
			cursor.close();
		}
	}
}
