package com.ralrolor.hotline.service.helper;

import android.content.Context;

import com.ralrolor.hotline.db.MessageDao;
import com.ralrolor.hotline.service.ResponseListener;
import com.ralrolor.hotline.service.handler.ArticleVoteHandler;
import com.ralrolor.hotline.service.handler.CsatResponseHandler;
import com.ralrolor.hotline.service.handler.EventSaveHandler;
import com.ralrolor.hotline.service.handler.EventUploadHandler;
import com.ralrolor.hotline.service.handler.MessageHandler;
import com.ralrolor.hotline.service.handler.MessageSendHandler;
import com.ralrolor.hotline.service.handler.ReadStatusHandler;
import com.ralrolor.hotline.service.handler.UserActivityHandler;
import com.ralrolor.hotline.service.handler.UserUpdateHandler;
import com.ralrolor.hotline.service.handler.VersionCheckHandler;
import com.ralrolor.hotline.service.message.ActivityMessage;
import com.ralrolor.hotline.service.message.ArticleVoteMessage;
import com.ralrolor.hotline.service.message.CsatMessage;
import com.ralrolor.hotline.service.message.EventSaveMessage;
import com.ralrolor.hotline.service.message.EventUploadMessage;
import com.ralrolor.hotline.service.message.HandlerMessage;
import com.ralrolor.hotline.service.message.HandlerResponse;
import com.ralrolor.hotline.service.message.HandlerResult;
import com.ralrolor.hotline.service.message.MessageBatch;
import com.ralrolor.hotline.service.message.ReadStatusMessage;
import com.ralrolor.hotline.service.message.SendMessageRequest;
import com.ralrolor.hotline.service.message.UpdateUserMessage;
import com.ralrolor.hotline.service.message.VersionCheckMessage;
import com.ralrolor.hotline.util.ApiUrls;
import com.ralrolor.hotline.util.BacklogQueue;
import com.ralrolor.hotline.util.HotlineLog;
import com.tordemex.konotor.client.helper.EventApiClient;
import com.tordemex.konotor.common.AppUtils;
import com.tordemex.konotor.common.JsonParser;
import com.tordemex.konotor.db.TaskRequest;
import com.tordemex.konotor.model.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MessageSender {

	// The SDK's work runs in order on one background thread.
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	public static Future<HandlerResponse> send(Context context, HandlerMessage message) {
		return sendWithCallback(context, message, null);
	}

	public static Future<HandlerResponse> sendWithCallback(Context context, final HandlerMessage message, final ResponseListener callback) {
		final Context appContext = context.getApplicationContext();
		return worker.submit(new Callable<HandlerResponse>() {
			@Override
			public HandlerResponse call() {
				HandlerResponse response = dispatch(appContext, message);
				if (callback != null) {
					callback.onResponse(response);
				}
				return response;
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static HandlerResponse dispatch(Context context, HandlerMessage message) {
		MessageHandler handler = getHandler(message);
		if (handler == null) {
			HotlineLog.logWarningMessage("HOTLINE", "No handler for " + message.getClass().getSimpleName());
			return new HandlerResult(false);
		}
		handler.setContext(context);
		try {
			return handler.handle(message);
		} catch (Exception e) {
			AppUtils.logException(e);
			return new HandlerResult(false);
		}
	}

	private static MessageHandler getHandler(HandlerMessage message) {
		if (message instanceof ArticleVoteMessage) return new ArticleVoteHandler();
		if (message instanceof CsatMessage) return new CsatResponseHandler();
		if (message instanceof EventSaveMessage) return new EventSaveHandler();
		if (message instanceof EventUploadMessage) return new EventUploadHandler();
		if (message instanceof SendMessageRequest) return new MessageSendHandler();
		if (message instanceof ReadStatusMessage) return new ReadStatusHandler();
		if (message instanceof ActivityMessage) return new UserActivityHandler();
		if (message instanceof UpdateUserMessage) return new UserUpdateHandler();
		if (message instanceof VersionCheckMessage) return new VersionCheckHandler();
		return null;
	}

	// Uploads the batch (called from a handler, on the worker); messages the server did not take go to the backlog.
	public static void send(Context context, MessageBatch batch, ResponseListener callback) {
		JsonParser parser = new JsonParser();
		EventApiClient client = new EventApiClient(context);
		int statusCode = client.post(ApiUrls.messagesUrl(context), parser.toJson(batch)).getConnection().getStatusCode();
		MessageDao messageDao = new MessageDao(context);
		for (Message message : batch.getMessages()) {
			if (statusCode == 200) {
				message.setUploadState(1);
				messageDao.save(message);
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("message", parser.toJson(message));
				BacklogQueue.add(context, new TaskRequest(1, message.getAlias()).withParams(params));
			}
		}
		if (statusCode == 200 && callback != null) {
			callback.onResponse(new HandlerResult(true));
		}
	}
}
