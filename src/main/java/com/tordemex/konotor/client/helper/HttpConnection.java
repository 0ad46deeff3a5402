package com.tordemex.konotor.client.helper;

import java.io.IOException;
import java.net.HttpURLConnection;

public class HttpConnection {

	private final HttpURLConnection connection;

	public HttpConnection(HttpURLConnection connection) {
		this.connection = connection;
	}

	// -1 when the server could not be reached
	public int getStatusCode() {
		try {
			return (connection != null) ? connection.getResponseCode() : -1;
		} catch (IOException e) {
			return -1;
		}
	}
}
