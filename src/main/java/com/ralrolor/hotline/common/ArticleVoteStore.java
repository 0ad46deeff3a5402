package com.ralrolor.hotline.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrolor.hotline.service.message.ArticleVoteMessage;

// The user's vote on each article.
public class ArticleVoteStore {

	private final SharedPreferences prefs;

	public ArticleVoteStore(Context context) {
		prefs = context.getSharedPreferences("hotline_article_votes", Context.MODE_PRIVATE);
	}

	public void saveVote(String articleId, ArticleVoteMessage.VoteType vote) {
		prefs.edit().putString(articleId, vote.name()).apply();
	}
}
