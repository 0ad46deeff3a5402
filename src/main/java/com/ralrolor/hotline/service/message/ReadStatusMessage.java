package com.ralrolor.hotline.service.message;

public class ReadStatusMessage extends HandlerMessage {

	private final String channelId;
	private final String conversationId;
	private final long readUpto;

	// readUpto 0: up to the channel's last message
	public ReadStatusMessage(String channelId, String conversationId, long readUpto) {
		this.channelId = channelId;
		this.conversationId = conversationId;
		this.readUpto = readUpto;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getConversationId() {
		return conversationId;
	}

	public long getReadUpto() {
		return readUpto;
	}
}
