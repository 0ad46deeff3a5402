package com.ralrolor.hotline.service.message;

public class ActivityMessage extends HandlerMessage {

	private boolean forced;

	public void setForced(boolean forced) {
		this.forced = forced;
	}

	// A forced registration that fails is kept in the backlog to be tried again.
	public boolean shouldBacklog() {
		return forced;
	}
}
