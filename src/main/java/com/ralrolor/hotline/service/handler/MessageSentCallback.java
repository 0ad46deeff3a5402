/*
 * Listener given to MessageSender that logs a sent-successfully line for each response it
 * receives, without inspecting the response itself.
 */
package com.ralrolor.hotline.service.handler;

import com.ralrolor.hotline.service.ResponseListener;
import com.ralrolor.hotline.service.message.HandlerResponse;
import com.ralrolor.hotline.util.HotlineLog;

class MessageSentCallback implements ResponseListener {

	final MessageSendHandler sender;
	
	MessageSentCallback(MessageSendHandler sender) {
		this.sender = sender;
	}
	
	@Override
	public void onResponse(HandlerResponse response) {
		HotlineLog.logInfo("HOTLINE", "Message sent successfully");
	}
}
