package com.ralrolor.hotline.beans;

// A FAQ article as the server sends it.
public class Article {

	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
