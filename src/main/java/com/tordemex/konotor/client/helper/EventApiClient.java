package com.tordemex.konotor.client.helper;

import android.content.Context;

import com.ralrolor.hotline.util.FileUtils;
import com.tordemex.konotor.common.AppUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Sends JSON to the SDK's server (URLs from ApiUrls).
public class EventApiClient {

	private final Context context;

	public EventApiClient(Context context) {
		this.context = context;
	}

	public HttpResponse post(String url, String json) {
		return send("POST", url, json);
	}

	public HttpResponse put(String url, String json) {
		return send("PUT", url, json);
	}

	// A batch of events goes as the "events" of one object.
	public HttpResponse postEvents(String url, String events) {
		return post(url, "{\"events\":" + events + "}");
	}

	private HttpResponse send(String method, String url, String json) {
		HttpResponse response = new HttpResponse();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			int statusCode = connection.getResponseCode();
			response.setHeaders(connection.getHeaderFields());
			response.setInputStream(statusCode < 400 ? connection.getInputStream() : connection.getErrorStream());
		} catch (IOException e) {
			AppUtils.logException(e);
		}
		response.setConnection(new HttpConnection(connection));
		return response;
	}

	public static String readBody(HttpResponse response) {
		return FileUtils.readStream(response.getInputStream());
	}
}
