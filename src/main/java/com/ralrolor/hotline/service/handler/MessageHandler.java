package com.ralrolor.hotline.service.handler;

import android.content.Context;

import com.ralrolor.hotline.common.AppPreferences;
import com.ralrolor.hotline.service.message.HandlerMessage;
import com.ralrolor.hotline.service.message.HandlerResponse;

// Does the work of one kind of HandlerMessage; MessageSender picks the handler and sets its context.
public abstract class MessageHandler<T extends HandlerMessage> {

	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public AppPreferences getUser() {
		return AppPreferences.getInstance(context);
	}

	public abstract HandlerResponse handle(T message);
}
