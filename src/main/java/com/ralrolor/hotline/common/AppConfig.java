package com.ralrolor.hotline.common;

import android.content.Context;
import android.content.res.Resources;

import com.ralrolor.hotline.R;

// The chat's settings; an app changes them by overriding the resources.
public class AppConfig {

	private final Resources resources;

	private AppConfig(Context context) {
		resources = context.getResources();
	}

	public static AppConfig getInstance(Context context) {
		return new AppConfig(context);
	}

	public boolean isAgentAvatarEnabled() {
		return resources.getBoolean(R.bool.hotline_agent_avatar_enabled);
	}

	public String getLinkifyRegex() {
		return resources.getString(R.string.hotline_linkify_regex);
	}

	public String getLinkifyScheme() {
		return resources.getString(R.string.hotline_linkify_scheme);
	}
}
