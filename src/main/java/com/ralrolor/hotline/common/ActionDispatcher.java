package com.ralrolor.hotline.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

// Tells the SDK's screens that an action is done (local broadcast; extra "success").
public class ActionDispatcher {

	public static void dispatch(Context context, String action) {
		send(context, action, true);
	}

	public static void dispatchError(Context context, String action) {
		send(context, action, false);
	}

	private static void send(Context context, String action, boolean success) {
		Intent intent = new Intent(action);
		intent.putExtra("success", success);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
