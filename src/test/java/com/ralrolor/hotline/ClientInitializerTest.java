package com.ralrolor.hotline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ralrolor.hotline.server.HotlineStandIn;
import com.ralrolor.hotline.service.helper.MessageSender;
import com.ralrolor.hotline.service.message.AppInitMessage;
import com.tordemex.konotor.common.ClientInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK's start: the app's version goes to the server once per version, the user's activity is registered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClientInitializerTest {

    @Test
    public void initialisationSendsAppVersionOnceAndActivity() throws Exception {
        HotlineStandIn server = new HotlineStandIn().start();
        System.setProperty("hotline.api.url", server.url());
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("hotline_prefs", Context.MODE_PRIVATE).edit().putString("user_alias", "u7").commit();

        ClientInitializer.checkAppVersionUpdate(context);
        ClientInitializer.sendUserUpdateWithoutCallback(context);
        MessageSender.send(context, new AppInitMessage()).get();
        assertEquals("1", server.users.get("u7").getAsJsonObject("meta").get("app_version_code").getAsString());
        assertTrue(server.users.get("u7").has("lastActivityMillis"));
        assertEquals("1", context.getSharedPreferences("hotline_prefs", 0).getString("last_version_code", null));

        server.users.get("u7").remove("meta");
        ClientInitializer.checkAppVersionUpdate(context);
        MessageSender.send(context, new AppInitMessage()).get();
        assertTrue(!server.users.get("u7").has("meta"));
        server.stop();
    }
}
