package com.ralrolor.hotline.service.message;

import com.tordemex.konotor.model.User;

public class UpdateUserMessage extends HandlerMessage {

	private User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
