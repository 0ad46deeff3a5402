package com.tordemex.konotor.model;

// The body of a read status update.
public class ConversationReadStatus {

	private final String channelId;
	private final String conversationId;
	private long readUpto;

	public ConversationReadStatus(String channelId, String conversationId, long readUpto) {
		this.channelId = channelId;
		this.conversationId = conversationId;
		this.readUpto = readUpto;
	}

	public long getReadUpto() {
		return readUpto;
	}

	public void setReadUpto(long readUpto) {
		this.readUpto = readUpto;
	}
}
