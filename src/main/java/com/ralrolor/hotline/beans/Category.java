package com.ralrolor.hotline.beans;

// A FAQ category as the server sends it.
public class Category {

	private String title;
	private String description;
	private String iconUrl;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
