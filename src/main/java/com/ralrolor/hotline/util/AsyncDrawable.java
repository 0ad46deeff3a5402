package com.ralrolor.hotline.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ralrolor.hotline.tasks.ImageDownloadTask;

import java.lang.ref.WeakReference;

// Stands in an ImageView while its picture downloads, and knows the download.
public class AsyncDrawable extends BitmapDrawable {

	private final WeakReference<ImageDownloadTask> task;

	public AsyncDrawable(Resources resources, Bitmap bitmap, ImageDownloadTask task) {
		super(resources, bitmap);
		this.task = new WeakReference<ImageDownloadTask>(task);
	}

	public ImageDownloadTask getTask() {
		return task.get();
	}
}
