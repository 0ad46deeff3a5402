package com.ralrolor.hotline.beans;

// The user's answer to a conversation's satisfaction survey.
public class CsatResponse {

	private final long conversationId;
	private final long csatId;
	private final int stars;
	private final String comment;

	public CsatResponse(long conversationId, long csatId, int stars, String comment) {
		this.conversationId = conversationId;
		this.csatId = csatId;
		this.stars = stars;
		this.comment = comment;
	}

	public long getConversationId() {
		return conversationId;
	}

	public long getCsatId() {
		return csatId;
	}
}
