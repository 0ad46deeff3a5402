package com.ralrolor.hotline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolor.hotline.activity.ArticleDetailActivity;
import com.ralrolor.hotline.activity.PictureAttachmentActivity;
import com.ralrolor.hotline.adapter.ArticleListAdapter;
import com.ralrolor.hotline.adapter.CategoryAdapter;
import com.ralrolor.hotline.adapter.CategoryViewHolder;
import com.ralrolor.hotline.adapter.ChannelAdapter;
import com.ralrolor.hotline.adapter.MessageAdapter;
import com.ralrolor.hotline.beans.Article;
import com.ralrolor.hotline.beans.Category;
import com.ralrolor.hotline.beans.Channel;
import com.tordemex.konotor.common.JsonParser;
import com.tordemex.konotor.model.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** The SDK's lists: FAQ articles and categories, channels, chat bubbles and the screens they open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotlineAdaptersTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.Theme_Hotline);
    }

    private static <T> T json(String json, Class<T> type) {
        return new JsonParser().fromJson(json, type);
    }

    private RecyclerView recycler() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void articleListShowsTitles() {
        ArticleListAdapter adapter = new ArticleListAdapter(activity,
                Collections.singletonList(json("{id:'12',title:'Cancel a ride'}", Article.class)));
        View row = adapter.getView(0, null, new ListView(activity));
        assertEquals("Cancel a ride", text(row, R.id.hotline_article_listitem_title));
        assertEquals(12, adapter.getItemId(0));
    }

    @Test
    public void categoryListShowsNameDescriptionInitialAndTellsClicks() {
        int[] clicked = { -1 };
        CategoryAdapter adapter = new CategoryAdapter(activity,
                Collections.singletonList(json("{title:'payments',description:'Cards and wallets'}", Category.class)),
                false, (view, position) -> clicked[0] = position);
        CategoryViewHolder holder = adapter.onCreateViewHolder(recycler(), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("payments", holder.getNameView().getText().toString());
        assertEquals("Cards and wallets", holder.getDescriptionView().getText().toString());
        assertEquals("P", holder.getIconAltTextView().getText().toString());
        assertEquals(View.GONE, holder.getIconView().getVisibility());
        holder.getRootView().performClick();
        assertEquals(0, clicked[0]);
        assertNull(new CategoryAdapter(activity, null, true, null).onCreateViewHolder(recycler(), 0).getDescriptionView());
    }

    @Test
    public void channelListShowsLastOrWelcomeMessageAndUnreadCount() {
        Channel rides = new Channel("ch1", "Rides", null, "Welcome!");
        rides.setLatestMessage(json("{alias:'a1',text:'Cab is late',messageType:1,createdMillis:1700000000000}", Message.class));
        Channel billing = new Channel("ch2", "Billing", null, "Ask us about bills");
        ChannelAdapter adapter = new ChannelAdapter(activity, Arrays.asList(rides, billing), Collections.singletonMap("ch1", 2));
        View row = adapter.getView(0, null, new ListView(activity));
        assertEquals("Rides", text(row, R.id.hotline_channel_name));
        assertEquals("R", text(row, R.id.hotline_channel_icon_alt_text));
        assertEquals("Cab is late", text(row, R.id.hotline_channel_message));
        assertEquals("2", text(row, R.id.hotline_channel_unread_count));
        row = adapter.getView(1, null, new ListView(activity));
        assertEquals("Ask us about bills", text(row, R.id.hotline_channel_message));
        assertEquals("", text(row, R.id.hotline_channel_time));
        assertEquals(View.GONE, row.findViewById(R.id.hotline_channel_unread_count).getVisibility());
    }

    @Test
    public void messageListShowsUserAndAgentBubbles() {
        MessageAdapter adapter = new MessageAdapter(activity, Arrays.asList(
                json("{alias:'a1',text:'Hi',messageType:1,createdMillis:1700000000000,uploadState:0}", Message.class),
                json("{alias:'a2',text:'How can we help?',messageType:1,createdMillis:1700000060000,agentMessage:true}", Message.class)),
                activity);
        View user = adapter.getView(0, null, new ListView(activity));
        assertEquals("Hi", text(user, R.id.hotline_message_text));
        assertEquals(View.GONE, user.findViewById(R.id.hotline_message_sender_name).getVisibility());
        assertEquals(View.VISIBLE, user.findViewById(R.id.hotline_message_upload_status).getVisibility());
        View agent = adapter.getView(1, null, new ListView(activity));
        assertEquals("How can we help?", text(agent, R.id.hotline_message_text));
        assertEquals("Support", text(agent, R.id.hotline_message_sender_name));
        assertEquals(View.GONE, agent.findViewById(R.id.hotline_message_upload_status).getVisibility());
        assertFalse(text(agent, R.id.hotline_message_time).isEmpty());
    }

    @Test
    public void articleLinkAndPictureOpenTheirScreens() {
        MessageAdapter adapter = new MessageAdapter(activity, Arrays.asList(
                json("{alias:'a3',text:'See this',messageType:1,createdMillis:1700000000000,agentMessage:true,articleId:42}", Message.class),
                json("{alias:'a4',messageType:3,createdMillis:1700000000000,agentMessage:true,picUrl:'https://127.0.0.1:1/p.jpg',"
                        + "picThumbUrl:'https://127.0.0.1:1/t.jpg',picHeight:10,picWidth:10}", Message.class)),
                activity);
        View article = adapter.getView(0, null, new ListView(activity));
        assertEquals("View article", text(article, R.id.hotline_message_action_button));
        article.findViewById(R.id.hotline_message_action_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(42, started.getLongExtra("article_id", 0));

        adapter.getView(1, null, new ListView(activity)).findViewById(R.id.hotline_message_picture).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureAttachmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://127.0.0.1:1/p.jpg", started.getStringExtra("PICTURE_URL"));
    }
}
