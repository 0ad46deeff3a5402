package com.ralrolor.hotline.service.message;

public class ArticleVoteMessage extends HandlerMessage {

	public enum VoteType { UPVOTE, DOWNVOTE }

	private final String articleId;
	private final String categoryId;
	private final VoteType voteType;

	public ArticleVoteMessage(String articleId, String categoryId, VoteType voteType) {
		this.articleId = articleId;
		this.categoryId = categoryId;
		this.voteType = voteType;
	}

	public String getArticleId() {
		return articleId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public VoteType getVoteType() {
		return voteType;
	}
}
