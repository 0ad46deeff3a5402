package com.ralrolor.hotline.service.message;

import com.ralrolor.hotline.beans.CsatResponseRequest;

public class CsatMessage extends HandlerMessage {

	private final CsatResponseRequest request;

	public CsatMessage(CsatResponseRequest request) {
		this.request = request;
	}

	public CsatResponseRequest getRequest() {
		return request;
	}
}
