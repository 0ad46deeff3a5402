package com.tordemex.konotor.client;

import android.content.Context;

import com.ralrolor.hotline.util.ApiUrls;
import com.ralrolor.hotline.util.PackageUtils;
import com.tordemex.konotor.client.helper.EventApiClient;
import com.tordemex.konotor.client.helper.HttpResponse;
import com.tordemex.konotor.common.JsonParser;
import com.tordemex.konotor.model.UserInfo;

public class UserApiClient {

	private final Context context;

	public UserApiClient(Context context) {
		this.context = context;
	}

	public void registerActivity() throws ApiException {
		check(new EventApiClient(context).put(ApiUrls.activityUrl(context), "{}"));
	}

	public boolean checkVersion() {
		String json = "{\"versionCode\":" + PackageUtils.getVersionCode(context) + "}";
		return new EventApiClient(context).put(ApiUrls.versionUrl(context), json).getConnection().getStatusCode() == 200;
	}

	public void updateUser(UserInfo userInfo) throws ApiException {
		check(new EventApiClient(context).put(ApiUrls.userUrl(context), new JsonParser().toJson(userInfo)));
	}

	private static void check(HttpResponse response) throws ApiException {
		int statusCode = response.getConnection().getStatusCode();
		if (statusCode != 200) {
			throw new ApiException("sc: " + statusCode + " m: " + EventApiClient.readBody(response));
		}
	}
}
