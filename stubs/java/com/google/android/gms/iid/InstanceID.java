/*
 * Stand-in for Play services' InstanceID: tokens are computed on the device from the app's id
 * (package and ANDROID_ID), the sender, the scope and a generation counter kept in the app's
 * preferences; the counter moves on when the token is rotated, so each rotation gives a new token.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class InstanceID {

    private final Context context;
    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String appId = context.getPackageName() + ":"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String source = appId + ":" + authorizedEntity + ":" + scope + ":" + prefs.getInt("generation", 0);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    void rotate() {
        prefs.edit().putInt("generation", prefs.getInt("generation", 0) + 1).apply();
    }
}
