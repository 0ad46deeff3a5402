package com.ralrolor.hotline.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrolor.hotline.util.StringUtil;

// What the SDK keeps about its user and app between runs.
public class AppPreferences {

	private final SharedPreferences prefs;

	private AppPreferences(Context context) {
		prefs = context.getSharedPreferences("hotline_prefs", Context.MODE_PRIVATE);
	}

	public static AppPreferences getInstance(Context context) {
		return new AppPreferences(context.getApplicationContext());
	}

	// The user exists on the server once it has an alias there.
	public boolean isUserRegistered() {
		return !StringUtil.isEmpty(getUserAlias());
	}

	public String getUserAlias() {
		return prefs.getString("user_alias", null);
	}

	public String getLastVersionCode() {
		return prefs.getString("last_version_code", null);
	}

	public void setLastVersionCode(String versionCode) {
		prefs.edit().putString("last_version_code", versionCode).apply();
	}

	public String getRegistrationId() {
		return prefs.getString("registration_id", null);
	}

	// When the user's activity was last registered (millis), or ""
	public String getActivityTime() {
		return prefs.getString("activity_time", "");
	}

	public void updateActivityTime() {
		prefs.edit().putString("activity_time", String.valueOf(System.currentTimeMillis())).apply();
	}
}
