package com.ralrolor.hotline.adapter;

import android.content.Context;
import android.view.View;

import com.tordemex.konotor.model.Message;

class ActionClickListener implements View.OnClickListener {
	final MessageAdapter adapter;
	final Context context;
	final Message message;

	ActionClickListener(MessageAdapter adapter, Context context, Message message) {
		this.adapter = adapter;
		this.context = context;
		this.message = message;
	}

	@Override
	public void onClick(View view) {
		MessageAdapter.openDeepLink(context, message);
	}
}
