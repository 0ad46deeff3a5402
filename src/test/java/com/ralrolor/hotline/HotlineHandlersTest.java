package com.ralrolor.hotline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.ralrolor.hotline.beans.CsatResponse;
import com.ralrolor.hotline.beans.CsatResponseRequest;
import com.ralrolor.hotline.db.DbHelper;
import com.ralrolor.hotline.db.EventStore;
import com.ralrolor.hotline.db.MessageDao;
import com.ralrolor.hotline.server.HotlineStandIn;
import com.ralrolor.hotline.service.helper.MessageSender;
import com.ralrolor.hotline.service.message.ActivityMessage;
import com.ralrolor.hotline.service.message.ArticleVoteMessage;
import com.ralrolor.hotline.service.message.CsatMessage;
import com.ralrolor.hotline.service.message.EventSaveMessage;
import com.ralrolor.hotline.service.message.EventUploadMessage;
import com.ralrolor.hotline.service.message.HandlerMessage;
import com.ralrolor.hotline.service.message.ReadStatusMessage;
import com.ralrolor.hotline.service.message.SendMessageRequest;
import com.ralrolor.hotline.service.message.UpdateUserMessage;
import com.ralrolor.hotline.service.message.VersionCheckMessage;
import com.tordemex.konotor.common.JsonParser;
import com.tordemex.konotor.model.Message;
import com.tordemex.konotor.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/** Each background job of the chat SDK, sent through MessageSender to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotlineHandlersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HotlineStandIn server;

    @Before
    public void setUp() throws Exception {
        server = new HotlineStandIn().start();
        System.setProperty("hotline.api.url", server.url());
        context.getSharedPreferences("hotline_prefs", Context.MODE_PRIVATE).edit().putString("user_alias", "u1").commit();
        ContentValues channel = new ContentValues();
        channel.put("channel_id", "ch1");
        channel.put("name", "Rides");
        DbHelper.getInstance(context).getWritableDatabase().insert("channels", null, channel);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean send(HandlerMessage message) throws Exception {
        return MessageSender.send(context, message).get().isSuccess();
    }

    private List<String> backlog() {
        List<String> tasks = new ArrayList<>();
        Cursor cursor = DbHelper.getInstance(context).getReadableDatabase().rawQuery("SELECT type, entity_id FROM backlog", null);
        while (cursor.moveToNext()) {
            tasks.add(cursor.getInt(0) + ":" + cursor.getString(1));
        }
        cursor.close();
        return tasks;
    }

    @Test
    public void sentMessageIsStoredAndReachesTheServer() throws Exception {
        assertTrue(send(new SendMessageRequest(null, "Where is my cab?")));
        Message stored = new MessageDao(context).getLastMessage("ch1");
        assertEquals("Where is my cab?", stored.getText());
        assertEquals(1, stored.getUploadState());
        assertEquals("Where is my cab?", server.messages.get("ch1").get(0).get("text").getAsString());
    }

    @Test
    public void messageSentWhileServerIsDownGoesToBacklog() throws Exception {
        server.stop();
        send(new SendMessageRequest("ch1", "Hello?"));
        Message stored = new MessageDao(context).getLastMessage("ch1");
        assertEquals(0, stored.getUploadState());
        assertEquals(Collections.singletonList("1:" + stored.getAlias()), backlog());
    }

    @Test
    public void articleVoteReachesTheServer() throws Exception {
        send(new ArticleVoteMessage("101", "7", ArticleVoteMessage.VoteType.UPVOTE));
        assertEquals(1, server.articles.get("101").get("upvotes").getAsInt());
        assertEquals("UPVOTE", context.getSharedPreferences("hotline_article_votes", 0).getString("101", null));
    }

    @Test
    public void csatAnswerReachesTheServerOrGoesToBacklog() throws Exception {
        assertTrue(send(new CsatMessage(new CsatResponseRequest(new CsatResponse(55, 9, 4, "Quick")))));
        assertEquals(4, server.csat.get("55").get("stars").getAsInt());
        assertFalse(send(new CsatMessage(new CsatResponseRequest(new CsatResponse(56, 9, 0, null)))));
        assertEquals(Collections.singletonList("9:csat_56"), backlog());
    }

    @Test
    public void storedEventsAreUploadedAndRemoved() throws Exception {
        send(new EventSaveMessage("faq_opened", Collections.singletonMap("screen", "home")));
        send(new EventSaveMessage(null, null));
        assertTrue(send(new EventUploadMessage()));
        assertEquals(1, server.events.size());
        assertEquals("home", server.events.get(0).getAsJsonObject("properties").get("screen").getAsString());
        assertEquals(0, new EventStore(context).getEvents(context).length());
    }

    @Test
    public void eventsWaitInBacklogWhileOffline() throws Exception {
        send(new EventSaveMessage("faq_opened", null));
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(send(new EventUploadMessage()));
        assertEquals(1, new EventStore(context).getEvents(context).length());
        assertEquals(Collections.singletonList("10:"), backlog());
    }

    @Test
    public void readStatusGoesUpToTheLastMessage() throws Exception {
        send(new SendMessageRequest("ch1", "Hi"));
        long last = new MessageDao(context).getLastMessage("ch1").getCreatedMillis();
        assertTrue(send(new ReadStatusMessage("ch1", null, 0)));
        assertEquals(last, (long) server.readUpto.get("ch1"));
    }

    @Test
    public void userActivityIsRegistered() throws Exception {
        ActivityMessage activity = new ActivityMessage();
        activity.setForced(true);
        send(activity);
        assertTrue(server.users.get("u1").has("lastActivityMillis"));
        assertFalse(context.getSharedPreferences("hotline_prefs", 0).getString("activity_time", "").isEmpty());
    }

    @Test
    public void userUpdateSendsOnlyWhatChanged() throws Exception {
        User user = new User();
        user.setName("Asha");
        user.setMeta(new HashMap<>(Collections.singletonMap("city", "Pune")));
        UpdateUserMessage update = new UpdateUserMessage();
        update.setUser(user);
        assertTrue(send(update));
        assertEquals("Asha", server.users.get("u1").get("name").getAsString());
        assertEquals("Pune", server.users.get("u1").getAsJsonObject("meta").get("city").getAsString());
        assertFalse(send(update));
    }

    @Test
    public void versionCheckReachesTheServerOrWaitsForTheUser() throws Exception {
        send(new VersionCheckMessage());
        assertTrue(server.users.get("u1").has("versionCode"));
        context.getSharedPreferences("hotline_prefs", Context.MODE_PRIVATE).edit().remove("user_alias").commit();
        send(new VersionCheckMessage());
        assertEquals(Collections.singletonList("8:"), backlog());
    }

    static class Stamped {
        Date created;
    }

    @Test
    public void jsonDatesAreUtcOnADeviceInAnotherZone() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            JsonParser parser = new JsonParser();
            Stamped stamped = parser.fromJson("{\"created\":\"2026-12-18T10:00:00Z\"}", Stamped.class);
            assertEquals(1797588000000L, stamped.created.getTime());
            assertEquals("{\"created\":\"2026-12-18T10:00:00Z\"}", parser.toJson(stamped));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
