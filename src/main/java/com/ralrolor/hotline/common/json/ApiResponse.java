package com.ralrolor.hotline.common.json;

import com.ralrolor.hotline.util.FileUtils;
import com.ralrolor.hotline.util.HotlineLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;

// A JSON answer of the SDK's server; a refused call answers {"error": ...}.
public class ApiResponse {

	private JSONObject body;

	public ApiResponse(InputStream in) {
		this(FileUtils.readStream(in));
	}

	public ApiResponse(String json) {
		if (json == null) {
			return;
		}
		try {
			body = new JSONObject(json);
		} catch (JSONException e) {
			HotlineLog.logWarning("HOTLINE", "Not a JSON answer: " + json, e);
		}
	}

	public boolean isValid() {
		return body != null;
	}

	public boolean isSuccessful() {
		return body != null && !body.has("error");
	}

	public JSONObject getBody() {
		return body;
	}
}
