/*
 * Opens PictureAttachmentActivity when a message picture is tapped and passes one URL in the
 * PICTURE_URL extra. The picture URL is used first, and the fallback URL is sent only when the
 * picture URL is empty. MessageAdapter passes the thumbnail URL as that fallback.
 */
package com.ralrolor.hotline.adapter;

import android.content.Intent;
import android.view.View;

import com.ralrolor.hotline.activity.PictureAttachmentActivity;
import com.ralrolor.hotline.util.StringUtil;

class AttachmentClickListener implements View.OnClickListener {
	final MessageAdapter adapter;
	final String fallbackUrl;
	final String pictureUrl;

	AttachmentClickListener(MessageAdapter adapter, String pictureUrl, String fallbackUrl) {
		this.adapter = adapter;
		this.pictureUrl = pictureUrl;
		this.fallbackUrl = fallbackUrl;
	}

	@Override
	public void onClick(View view) {
		Intent toPicture = new Intent(adapter.context, PictureAttachmentActivity.class);
		toPicture.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the adapter's context is not an
		// Activity.
		toPicture.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!StringUtil.isEmpty(pictureUrl)) {
			toPicture.putExtra("PICTURE_URL", pictureUrl);
		} else {
			toPicture.putExtra("PICTURE_URL", fallbackUrl);
		}
		adapter.context.startActivity(toPicture);
	}
}
