package com.tordemex.konotor.asynctask.image;

import android.content.Context;
import android.widget.ImageView;

import com.ralrolor.hotline.util.ImageCache;
import com.ralrolor.hotline.util.ImageUtils;
import com.ralrolor.hotline.util.StringUtil;

// Loads pictures into views in the background, keeping them in a memory cache.
public class ImageLoader {

	private final Context context;
	private final int imageSize;
	private ImageCache imageCache;
	private int loadingImage;

	public ImageLoader(Context context, int imageSize) {
		this.context = context;
		this.imageSize = imageSize;
	}

	public void addImageCache(ImageCacheParams params) {
		imageCache = new ImageCache(params.memoryCacheKb);
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void loadImage(String url, ImageView imageView) {
		imageView.setImageResource(loadingImage);
		if (!StringUtil.isEmpty(url)) {
			ImageUtils.loadImage(context, imageCache, imageView, url, imageSize);
		}
	}
}
