package com.ralrolor.hotline.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.ralrolor.hotline.util.ImageCache;
import com.ralrolor.hotline.util.ImageUtils;

// Shows a chat picture (extra PICTURE_URL) across the screen.
public class PictureAttachmentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView pictureView = new ImageView(this);
		setContentView(pictureView);
		String url = getIntent().getStringExtra("PICTURE_URL");
		ImageUtils.loadImage(this, new ImageCache(), pictureView, url, getResources().getDisplayMetrics().widthPixels);
	}
}
