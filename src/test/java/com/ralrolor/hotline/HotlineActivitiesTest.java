package com.ralrolor.hotline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ralrolor.hotline.activity.ArticleDetailActivity;
import com.ralrolor.hotline.activity.PictureAttachmentActivity;
import com.ralrolor.hotline.db.EventStore;
import com.ralrolor.hotline.service.helper.MessageSender;
import com.ralrolor.hotline.service.message.AppInitMessage;
import com.ralrolor.hotline.util.ImageUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The two screens the chat opens: an article from a deep link, a picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotlineActivitiesTest {

    @Test
    public void articleScreenShowsTheArticleAndKeepsWhereItCameFrom() throws Exception {
        System.setProperty("hotline.api.url", "http://127.0.0.1:8");
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, ArticleDetailActivity.class).putExtra("article_id", 42L).putExtra("EVENT_LAUNCH_SOURCE", "deep_link");
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        WebView page = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:8/faq/articles/42", shadowOf(page).getLastLoadedUrl());

        MessageSender.send(context, new AppInitMessage()).get();
        JSONObject event = new EventStore(context).getEvents(context).getJSONObject(0);
        assertEquals("article_viewed", event.getString("name"));
        assertEquals("deep_link", event.getJSONObject("properties").getString("source"));
    }

    @Test
    public void pictureScreenLoadsThePicture() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureAttachmentActivity.class)
                .putExtra("PICTURE_URL", "https://127.0.0.1:1/p.jpg");
        PictureAttachmentActivity activity = Robolectric.buildActivity(PictureAttachmentActivity.class, intent).setup().get();
        ImageView picture = (ImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(ImageUtils.getBitmapTask(picture));
    }
}
