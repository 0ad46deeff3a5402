package com.ralrolor.hotline;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolor.hotline.adapter.ChannelAdapter;
import com.ralrolor.hotline.adapter.MessageAdapter;
import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.beans.CsatResponse;
import com.ralrolor.hotline.beans.CsatResponseRequest;
import com.ralrolor.hotline.db.ChannelDao;
import com.ralrolor.hotline.db.DbHelper;
import com.ralrolor.hotline.db.EventStore;
import com.ralrolor.hotline.db.MessageDao;
import com.ralrolor.hotline.server.HotlineStandIn;
import com.ralrolor.hotline.service.helper.MessageSender;
import com.ralrolor.hotline.service.message.AppInitMessage;
import com.ralrolor.hotline.service.message.ArticleVoteMessage;
import com.ralrolor.hotline.service.message.CsatMessage;
import com.ralrolor.hotline.service.message.EventSaveMessage;
import com.ralrolor.hotline.service.message.EventUploadMessage;
import com.ralrolor.hotline.service.message.HandlerMessage;
import com.ralrolor.hotline.service.message.ReadStatusMessage;
import com.ralrolor.hotline.service.message.SendMessageRequest;
import com.tordemex.konotor.common.ClientInitializer;
import com.tordemex.konotor.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * Runs the bundled chat/FAQ SDK against its stand-in server and prints what happens:
 * mvn -o -q test -Dtest=HotlineSdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotlineSdkExample {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        HotlineStandIn server = new HotlineStandIn().start();
        System.setProperty("hotline.api.url", server.url());
        say("Chat server stand-in at " + server.url());

        // The SDK gets its user and channels from its server by calls that are not among its files:
        // put them where those calls leave them.
        context.getSharedPreferences("hotline_prefs", Context.MODE_PRIVATE).edit().putString("user_alias", "rider-1001").commit();
        ContentValues channel = new ContentValues();
        channel.put("channel_id", "rides");
        channel.put("name", "Ride support");
        channel.put("welcome_message", "Hi! Ask us anything about your ride.");
        DbHelper.getInstance(context).getWritableDatabase().insert("channels", null, channel);

        say("1. ClientInitializer: network time, app version, activity, version check");
        ClientInitializer.refreshNtpTime();
        ClientInitializer.checkAppVersionUpdate(context);
        ClientInitializer.sendUserUpdateWithoutCallback(context);
        ClientInitializer.sendVersionCodeUpdate(context);
        ClientInitializer.sendAppInitMessage(context);
        send(new AppInitMessage());
        say("   server's user: " + server.users.get("rider-1001"));

        say("2. Send a message");
        say("   handled: " + send(new SendMessageRequest(null, "My driver has not arrived yet.")));
        Message stored = new MessageDao(context).getLastMessage("rides");
        say("   stored: \"" + stored.getText() + "\" upload state " + stored.getUploadState());
        say("   server's channel: " + server.messages.get("rides"));

        say("3. Vote on FAQ article 101");
        send(new ArticleVoteMessage("101", "7", ArticleVoteMessage.VoteType.UPVOTE));
        say("   server's article: " + server.articles.get("101"));

        say("4. Answer a CSAT survey (conversation 5501)");
        send(new CsatMessage(new CsatResponseRequest(new CsatResponse(5501, 3, 5, "Driver called back quickly"))));
        say("   server's answer: " + server.csat.get("5501"));

        say("5. Save three events and upload them");
        send(new EventSaveMessage("faq_opened", Collections.singletonMap("screen", "home")));
        send(new EventSaveMessage("article_viewed", Collections.singletonMap("article_id", "101")));
        send(new EventSaveMessage("chat_opened", Collections.singletonMap("channel", "rides")));
        say("   stored events: " + new EventStore(context).getEvents(context).length());
        send(new EventUploadMessage());
        say("   server holds " + server.events.size() + " events; stored events now: " + new EventStore(context).getEvents(context).length());

        say("6. Mark the channel read");
        send(new ReadStatusMessage("rides", null, 0));
        say("   server's read mark: " + server.readUpto.get("rides"));

        say("7. The server goes down; send another message");
        server.stop();
        send(new SendMessageRequest("rides", "Hello? Anyone there?"));
        Cursor backlog = DbHelper.getInstance(context).getReadableDatabase().rawQuery("SELECT type, entity_id, params FROM backlog", null);
        while (backlog.moveToNext()) {
            say("   backlog: type " + backlog.getInt(0) + " " + backlog.getString(1) + " " + backlog.getString(2));
        }
        backlog.close();

        say("8. The lists, through the SDK's adapters");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.Theme_Hotline);
        Channel rides = new ChannelDao(context).getDefaultChannel();
        ChannelAdapter channels = new ChannelAdapter(activity, Collections.singletonList(rides), null);
        say("   channels: " + texts(channels.getView(0, null, new ListView(activity))));
        List<Message> messages = new MessageDao(context).getMessages("rides");
        MessageAdapter chat = new MessageAdapter(activity, messages, activity);
        for (int i = 0; i < chat.getCount(); i++) {
            say("   message: " + texts(chat.getView(i, null, new ListView(activity)))
                    + (messages.get(i).getUploadState() == 1 ? " [sent]" : " [pending]"));
        }
    }

    private String send(HandlerMessage message) throws Exception {
        return MessageSender.send(context, message).get().isSuccess() ? "ok" : "not done";
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            return view.getVisibility() == View.VISIBLE && !text.isEmpty() ? "| " + text + " " : "";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
