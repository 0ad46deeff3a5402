package com.ralrolor.hotline.beans;

import com.tordemex.konotor.model.Message;

public class Channel {

	private final String id;
	private final String name;
	private final String iconUrl;
	private final String welcomeMessage;
	private Message latestMessage;

	public Channel(String id, String name, String iconUrl, String welcomeMessage) {
		this.id = id;
		this.name = name;
		this.iconUrl = iconUrl;
		this.welcomeMessage = welcomeMessage;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setLatestMessage(Message latestMessage) {
		this.latestMessage = latestMessage;
	}

	// The last message, or the channel's welcome text while it has none
	public Message getLatestOrWelcomeMessage() {
		if (latestMessage != null || welcomeMessage == null) {
			return latestMessage;
		}
		Message welcome = new Message();
		welcome.setChannelId(id);
		welcome.setText(welcomeMessage);
		welcome.setMessageType(1);
		return welcome;
	}
}
