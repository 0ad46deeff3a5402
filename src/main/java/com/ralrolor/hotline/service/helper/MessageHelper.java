package com.ralrolor.hotline.service.helper;

import com.tordemex.konotor.model.Message;

public class MessageHelper {

	// A channel's welcome message is shown, not stored: it has no alias.
	public static boolean isWelcomeMessage(Message message) {
		return message.getAlias() == null;
	}
}
