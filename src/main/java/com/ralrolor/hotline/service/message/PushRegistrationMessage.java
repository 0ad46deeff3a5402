package com.ralrolor.hotline.service.message;

public class PushRegistrationMessage extends HandlerMessage {

	private String registrationId;
	private boolean forced;

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	public void setForced(boolean forced) {
		this.forced = forced;
	}
}
