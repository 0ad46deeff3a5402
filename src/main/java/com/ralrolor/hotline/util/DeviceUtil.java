package com.ralrolor.hotline.util;

import android.content.Context;

public class DeviceUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
