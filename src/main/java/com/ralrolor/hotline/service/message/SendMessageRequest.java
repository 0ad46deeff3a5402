package com.ralrolor.hotline.service.message;

public class SendMessageRequest extends HandlerMessage {

	private final String channelId;
	private final String text;

	public SendMessageRequest(String channelId, String text) {
		this.channelId = channelId;
		this.text = text;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getText() {
		return text;
	}
}
