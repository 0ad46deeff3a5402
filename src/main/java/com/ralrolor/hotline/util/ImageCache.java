package com.ralrolor.hotline.util;

import android.graphics.Bitmap;
import android.util.LruCache;

// Downloaded pictures in memory, by URL; sizes in kB.
public class ImageCache extends LruCache<String, Bitmap> {

	public ImageCache() {
		this((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	}

	public ImageCache(int maxSizeKb) {
		super(Math.max(maxSizeKb, 1));
	}

	@Override
	protected int sizeOf(String url, Bitmap bitmap) {
		return ImageUtils.getBitmapSizeKb(bitmap);
	}
}
