/*
 * Makes an ImageView visible and starts loading a URL into it through the MessageAdapter's shared
 * imageLoader. MessageAdapter.loadImage posts it to the UI thread.
 */
package com.ralrolor.hotline.adapter;

import android.view.View;
import android.widget.ImageView;

class ImageLoadRunnable implements Runnable {
	final MessageAdapter adapter;
	final ImageView iv;
	final String url;

	ImageLoadRunnable(MessageAdapter adapter, ImageView iv, String url) {
		this.adapter = adapter;
		this.iv = iv;
		this.url = url;
	}

	@Override
	public void run (){
		iv.setVisibility(View.VISIBLE);
		adapter.imageLoader.loadImage(url, iv);
	}
}
