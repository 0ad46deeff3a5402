package com.ralrolor.hotline.util;

import android.content.Context;

import com.ralrolor.hotline.common.AppPreferences;

// Every URL of the SDK's server. The Java system property hotline.api.url replaces its address.
public class ApiUrls {

	private static final String DEFAULT_BASE_URL = "https://api.hotline-host.example";

	static String getBaseUrl() {
		return System.getProperty("hotline.api.url", DEFAULT_BASE_URL);
	}

	public static String userUrl(Context context) {
		return getBaseUrl() + "/users/" + AppPreferences.getInstance(context).getUserAlias();
	}

	public static String activityUrl(Context context) {
		return userUrl(context) + "/activity";
	}

	public static String versionUrl(Context context) {
		return userUrl(context) + "/version";
	}

	public static String messagesUrl(Context context) {
		return userUrl(context) + "/messages";
	}

	public static String articleVoteUrl(Context context, String categoryId, String articleId) {
		return userUrl(context) + "/faq/categories/" + categoryId + "/articles/" + articleId + "/vote";
	}

	public static String csatUrl(Context context, String conversationId, String csatId) {
		return userUrl(context) + "/conversations/" + conversationId + "/csat/" + csatId;
	}

	public static String getEventsUrl(Context context) {
		return userUrl(context) + "/events";
	}

	public static String readStatusUrl(Context context) {
		return userUrl(context) + "/read_status";
	}

	// The article's page
	public static String articleUrl(Context context, long articleId) {
		return getBaseUrl() + "/faq/articles/" + articleId;
	}
}
