/*
 * Stand-in for the Freshchat SDK (in-app support chat): a push message whose data say source
 * "freshchat" is a support agent's chat message; it is kept in this device's conversation and shown
 * as a notification. showConversations shows the conversation kept so far. No Freshchat server.
 */
package com.freshchat.consumer.sdk;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

public class Freshchat {

    private static Freshchat instance;
    private final List<String> messages = new ArrayList<>();

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat();
        }
        return instance;
    }

    public static boolean isFreshchatNotification(RemoteMessage remoteMessage) {
        return "freshchat".equals(remoteMessage.getData().get("source"));
    }

    public static void handleFcmMessage(Context context, RemoteMessage remoteMessage) {
        String message = remoteMessage.getData().get("message");
        getInstance(context).messages.add(message);
        PendingIntent openApp = PendingIntent.getActivity(context, 0,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify("freshchat", getInstance(context).messages.size(), new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(openApp)
                .build());
    }

    public static void showConversations(Context context) {
        List<String> conversation = getInstance(context).messages;
        AlertDialog.Builder dialog = new AlertDialog.Builder(context).setTitle("Conversations");
        if (conversation.isEmpty()) {
            dialog.setMessage("No messages yet. Our support team will answer you here.");
        } else {
            dialog.setItems(conversation.toArray(new String[0]), null);
        }
        dialog.setPositiveButton(android.R.string.ok, null).show();
    }
}
