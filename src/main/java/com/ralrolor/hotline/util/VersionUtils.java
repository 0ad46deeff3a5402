package com.ralrolor.hotline.util;

import android.os.Build;

public class VersionUtils {

	public static boolean isHoneycombMr1OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}
}
