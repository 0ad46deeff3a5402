package com.tordemex.konotor.client.helper;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class HttpResponse {

	private InputStream inputStream;
	private HttpConnection connection;
	private Map<String, List<String>> headers;

	public HttpConnection getConnection() {
		return connection;
	}

	public void setConnection(HttpConnection connection) {
		this.connection = connection;
	}

	public void setHeaders(Map<String, List<String>> headers) {
		this.headers = headers;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

}
