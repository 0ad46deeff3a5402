package com.ralrolor.hotline.service.message;

public class HandlerResult implements HandlerResponse {

	private final boolean success;

	public HandlerResult(boolean success) {
		this.success = success;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}
}
