package com.ralrolor.hotline.service.message;

import java.util.HashMap;
import java.util.Map;

public class EventSaveMessage extends HandlerMessage {

	private final String name;
	private final Map<String, String> properties;

	public EventSaveMessage(String name, Map<String, String> properties) {
		this.name = name;
		this.properties = (properties != null) ? properties : new HashMap<String, String>();
	}

	public String getName() {
		return name;
	}

	public Map<String, String> getProperties() {
		return properties;
	}
}
