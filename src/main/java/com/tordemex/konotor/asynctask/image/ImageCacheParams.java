package com.tordemex.konotor.asynctask.image;

import android.content.Context;

// The size of an ImageLoader's memory cache.
public class ImageCacheParams {

	int memoryCacheKb = 1024;

	public ImageCacheParams(Context context, String name) {
	}

	public void setMemoryCachePercent(Context context, float percent) {
		memoryCacheKb = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
	}
}
