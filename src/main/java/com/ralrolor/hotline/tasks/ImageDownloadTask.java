package com.ralrolor.hotline.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ralrolor.hotline.util.HotlineLog;
import com.ralrolor.hotline.util.ImageCache;
import com.ralrolor.hotline.util.ImageUtils;

import java.lang.ref.WeakReference;

// Downloads a picture, keeps it in the cache and shows it in its view if the view still waits for it.
public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

	private final Context context;
	private final ImageCache imageCache;
	private final WeakReference<ImageView> imageView;
	private final int destWidth;
	private String url;

	public ImageDownloadTask(Context context, ImageCache imageCache, ImageView imageView, int destWidth) {
		this.context = context;
		this.imageCache = imageCache;
		this.imageView = new WeakReference<ImageView>(imageView);
		this.destWidth = destWidth;
	}

	public String getUrl() {
		return url;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		url = urls[0];
		try {
			String path = ImageUtils.downloadImageToFile(context, url);
			Bitmap bitmap = (path != null) ? ImageUtils.decodeSampledBitmap(context, path, destWidth) : null;
			if (bitmap != null) {
				imageCache.put(url, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			HotlineLog.logError("HOTLINE", "Could not load " + url, e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ImageView view = imageView.get();
		if (bitmap != null && view != null && ImageUtils.getBitmapTask(view) == this) {
			view.setImageBitmap(bitmap);
		}
	}
}
