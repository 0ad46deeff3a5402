package com.ralrolor.hotline.service.helper;

import com.ralrolor.hotline.common.AppPreferences;
import com.tordemex.konotor.common.AppUtils;
import com.tordemex.konotor.model.Message;

import java.util.UUID;

public class MessageFactory {

	// A text message from the user, not uploaded yet (upload state 0).
	public static Message createMessage(AppPreferences user, String text, Long marketingId, String channelId) {
		Message message = new Message();
		message.setAlias(user.getUserAlias() + "_" + UUID.randomUUID());
		message.setChannelId(channelId);
		message.setText(text);
		message.setMessageType(1);
		message.setMarketingId(marketingId != null ? marketingId : 0L);
		message.setCreatedMillis(AppUtils.getNtpTime());
		message.setUploadState(0);
		return message;
	}

	// The message as it goes in a batch, in its conversation (0: the channel's current one).
	public static Message createMessageItem(long conversationId, Message message) {
		message.setHostConversationId(conversationId);
		return message;
	}
}
