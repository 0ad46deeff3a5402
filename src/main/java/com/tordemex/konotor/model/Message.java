package com.tordemex.konotor.model;

// A chat message, stored (MessageDao) and sent as JSON.
public class Message {

	private String alias;
	private String channelId;
	private long hostConversationId;
	private long marketingId;
	private String text;
	// 1 text, 2 voice, 3 and 5 picture, 4 html
	private int messageType;
	private long createdMillis;
	private boolean agentMessage;
	// 1 sent, 0 pending
	private int uploadState;
	private boolean read;
	private long articleId;
	private String messageActionUrl;
	private String messageActionLabel;
	private String picUrl;
	private String picThumbUrl;
	private int picHeight;
	private int picWidth;
	private String binaryUrl;
	private int durationInSecs;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public long getHostConversationId() {
		return hostConversationId;
	}

	public void setHostConversationId(long hostConversationId) {
		this.hostConversationId = hostConversationId;
	}

	public long getMarketingId() {
		return marketingId;
	}

	public void setMarketingId(long marketingId) {
		this.marketingId = marketingId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public long getCreatedMillis() {
		return createdMillis;
	}

	public void setCreatedMillis(long createdMillis) {
		this.createdMillis = createdMillis;
	}

	public boolean isAgentMessage() {
		return agentMessage;
	}

	public int getUploadState() {
		return uploadState;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}

	public boolean isRead() {
		return read;
	}

	public long getArticleId() {
		return articleId;
	}

	public String getMessageActionUrl() {
		return messageActionUrl;
	}

	public String getMessageActionLabel() {
		return messageActionLabel;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getPicThumbUrl() {
		return picThumbUrl;
	}

	public int getPicHeight() {
		return picHeight;
	}

	public int getPicWidth() {
		return picWidth;
	}

	public String getBinaryUrl() {
		return binaryUrl;
	}

	public int getDurationInSecs() {
		return durationInSecs;
	}
}
