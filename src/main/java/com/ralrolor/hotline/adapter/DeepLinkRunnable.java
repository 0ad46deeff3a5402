package com.ralrolor.hotline.adapter;

import android.content.Context;

import com.ralrolor.hotline.db.EventStore;
import com.ralrolor.hotline.service.message.EventSaveMessage;
import com.tordemex.konotor.model.Message;

import java.util.HashMap;
import java.util.Map;

// Keeps an event of a deep link the user opened from a message, to be uploaded with the others.
class DeepLinkRunnable implements Runnable {
	final Context context;
	final Message message;

	DeepLinkRunnable(Context context, Message message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("message_alias", message.getAlias());
		properties.put("marketing_id", String.valueOf(message.getMarketingId()));
		properties.put("conversation_id", String.valueOf(message.getHostConversationId()));
		new EventStore(context).save(new EventSaveMessage("deep_link_opened", properties));
	}
}
