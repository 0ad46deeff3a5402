package com.ralrolor.hotline.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.ralrolor.hotline.service.helper.MessageSender;
import com.ralrolor.hotline.service.message.EventSaveMessage;
import com.ralrolor.hotline.util.ApiUrls;

import java.util.HashMap;
import java.util.Map;

// Shows a FAQ article (extra article_id) and keeps an event of where it was opened from (EVENT_LAUNCH_SOURCE).
public class ArticleDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView articleView = new WebView(this);
		setContentView(articleView);
		long articleId = getIntent().getLongExtra("article_id", 0);
		articleView.loadUrl(ApiUrls.articleUrl(this, articleId));

		Map<String, String> properties = new HashMap<String, String>();
		properties.put("article_id", String.valueOf(articleId));
		properties.put("source", getIntent().getStringExtra("EVENT_LAUNCH_SOURCE"));
		MessageSender.send(this, new EventSaveMessage("article_viewed", properties));
	}
}
