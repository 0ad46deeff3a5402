package com.tordemex.konotor.common;

import com.ralrolor.hotline.common.AppPreferences;
import com.ralrolor.hotline.service.ResponseListener;
import com.ralrolor.hotline.service.message.HandlerResponse;
import com.ralrolor.hotline.util.HotlineLog;

final class VersionUpdateCallback implements ResponseListener {
    final AppPreferences hotlineConfig;
    final int versionCode;

    VersionUpdateCallback(AppPreferences hotlineConfig, int versionCode) {
        this.hotlineConfig = hotlineConfig;
        this.versionCode = versionCode;
    }

    @Override
    public void onResponse(HandlerResponse handlerResponse) {
        if (handlerResponse == null || !handlerResponse.isSuccess()) {
            HotlineLog.logDebug(ClientInitializer.TAG, "AppVersionUpdate - version update failed " + this.versionCode);
            return;
        }
        this.hotlineConfig.setLastVersionCode(String.valueOf(this.versionCode));
        HotlineLog.logDebug(ClientInitializer.TAG, "AppVersionUpdate - update version code " + this.versionCode);
    }
}
