package com.ralrolor.hotline.service;

import com.ralrolor.hotline.service.message.HandlerResponse;

public interface ResponseListener {

	void onResponse(HandlerResponse response);
}
