/*
 * Posts a vote on a help article to the server. When the reply is valid and successful, it stores
 * the vote locally and dispatches the voted action; otherwise it dispatches that action as an
 * error. handle casts the incoming message and delegates to voteArticle, so any other message type
 * fails with a ClassCastException.
 */
package com.ralrolor.hotline.service.handler;

import android.content.Context;

import com.tordemex.konotor.client.helper.EventApiClient;
import com.tordemex.konotor.client.helper.HttpResponse;
import com.ralrolor.hotline.common.ActionDispatcher;
import com.ralrolor.hotline.common.ArticleVoteStore;
import com.ralrolor.hotline.common.json.ApiResponse;
import com.ralrolor.hotline.service.message.ArticleVoteMessage;
import com.ralrolor.hotline.service.message.HandlerMessage;
import com.ralrolor.hotline.service.message.HandlerResponse;
import com.ralrolor.hotline.service.message.HandlerResult;
import com.ralrolor.hotline.util.ApiUrls;
import com.ralrolor.hotline.util.HotlineLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleVoteHandler extends MessageHandler {
	
	public ArticleVoteHandler() {	
	}
	
	public HandlerResult voteArticle(ArticleVoteMessage regMsg) {
		
		Context context = getContext();
		String articleId = regMsg.getArticleId();
		String voteUrl = ApiUrls.articleVoteUrl(context,
				regMsg.getCategoryId(), articleId);
		JSONObject jsonVote = new JSONObject();
		JSONObject vote = new JSONObject();
		EventApiClient client = new EventApiClient(context);
		HttpResponse response= null;
		
		try {
			// A missing vote type returns a failed result before any request is built or sent.
			if(regMsg.getVoteType() == null)
				return new HandlerResult(false);
			// The vote type is lowercased and nested as a key with value 1 under "article", so a
			// type that prints as X gives {"article":{"x":1}}.
			vote.put(regMsg.getVoteType().toString().toLowerCase(), 1);
			jsonVote.put("article", vote);
		} catch (JSONException e) {
			// A JSONException is only logged, so the post still goes out with whatever the body
			// holds at this point.
			HotlineLog.logError("HOTLINE_WARNING", "Exception", e);
		}
		
		response = client.post(voteUrl, jsonVote.toString());
		ApiResponse apiResponse = new ApiResponse(response.getInputStream());
		
		if(apiResponse.isValid() && apiResponse.isSuccessful()) {
			ArticleVoteStore voteStore = new ArticleVoteStore(context);
			voteStore.saveVote(articleId, regMsg.getVoteType());
			ActionDispatcher.dispatch(context, "com.ralrolor.hotline.actions.ArticleVotedAction");
		}
		else {
			ActionDispatcher.dispatchError(context, "com.ralrolor.hotline.actions.ArticleVotedAction");
		}
			
		// The result is true whenever the request completes, even if the server rejected the vote;
		// rejection is reported only through the error dispatch above.
		return new HandlerResult(true);
	}

	@Override
	public HandlerResponse handle(HandlerMessage message) {
		return voteArticle((ArticleVoteMessage) message);
	}
}
