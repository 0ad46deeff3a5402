package com.ralrolor.hotline.util;

import com.ralrolor.hotline.common.AppPreferences;
import com.tordemex.konotor.model.User;

import java.util.HashMap;

public class UserDataMerger {

	// Gives the user of an update what the SDK knows of it: its alias on the server.
	public static void merge(AppPreferences prefs, User user) {
		user.setAlias(prefs.getUserAlias());
		if (user.getMeta() == null) {
			user.setMeta(new HashMap<String, String>());
		}
	}
}
