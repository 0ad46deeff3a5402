package com.ralrolor.hotline.service.message;

public interface HandlerResponse {

	boolean isSuccess();
}
