/*
 * Tells the server with a PUT how far a conversation has been read, then broadcasts an
 * unread-count change. When the message carries no positive read-upto time, the creation time of
 * the channel's last stored message is used instead; if there is no such message, the method
 * returns success without a request. Any failure queues the original message as a backlog task
 * keyed by channel id and returns a failed result. handle casts the message to ReadStatusMessage
 * and delegates.
 */
package com.ralrolor.hotline.service.handler;

import android.content.Context;

import com.tordemex.konotor.client.ApiException;
import com.tordemex.konotor.client.helper.EventApiClient;
import com.tordemex.konotor.client.helper.HttpResponse;
import com.tordemex.konotor.common.AppUtils;
import com.tordemex.konotor.common.JsonParser;
import com.tordemex.konotor.db.TaskRequest;
import com.tordemex.konotor.model.ConversationReadStatus;
import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.db.MessageDao;
import com.ralrolor.hotline.service.message.HandlerMessage;
import com.ralrolor.hotline.service.message.HandlerResponse;
import com.ralrolor.hotline.service.message.HandlerResult;
import com.ralrolor.hotline.service.message.ReadStatusMessage;
import com.ralrolor.hotline.util.ApiUrls;
import com.ralrolor.hotline.util.BacklogQueue;

import java.util.HashMap;
import java.util.Map;

public class ReadStatusHandler extends MessageHandler {

	public ReadStatusHandler() {}
	
	public HandlerResponse syncReadStatus(ReadStatusMessage readMsg) {

		Context context = getContext();
		
		try {
			ConversationReadStatus readStatus = new ConversationReadStatus(readMsg.getChannelId(), readMsg.getConversationId(), readMsg.getReadUpto());
			// A zero or negative value means not given. For example, 0 with a last message created
			// at 5000 ms sends 5000.
			if(readStatus.getReadUpto() <= 0) {
				MessageDao messageDao = new MessageDao(context);
				Message lastMessage = messageDao.getLastMessage(readMsg.getChannelId());
				if(lastMessage != null) {
					readStatus.setReadUpto(lastMessage.getCreatedMillis());
				} 
				
				if(readStatus.getReadUpto() <= 0) {
					//Nothing to be done. This is a brand new channel.
					return new HandlerResult(true);
				}
			}
			
			String putUrl = ApiUrls.readStatusUrl(context);
			JsonParser parser = new JsonParser();
			String jsonRequest = parser.toJson(readStatus);
			EventApiClient client = new EventApiClient(context);
			HttpResponse response = client.put(putUrl, jsonRequest);
			int responseCode = response.getConnection().getStatusCode();
			// The body is read before the status check so its text can go into the error message.
			String body = EventApiClient.readBody(response);
			// Only 200 counts as success. Any other code becomes an ApiException that carries the
			// code and the body, such as "sc: 500 m: <body>".
			if(responseCode != 200) {
				String message = "sc: " + responseCode + " m: " + body;
				throw new ApiException(message);
			}
			// The unread-count broadcast happens only after a successful PUT.
			AppUtils.broadcastUnreadCountChange(getContext().getApplicationContext());
		} catch (Exception e) {
			JsonParser parser = new JsonParser();
			// The caller's message is serialized, not the readStatus object, so the backlog holds
			// the read-upto value as it was received rather than the value filled in from the last
			// message.
			String crJson = parser.toJson(readMsg);
			Map<String, String> params = new HashMap<String, String>();
			params.put("conv_read_status", crJson);
			TaskRequest task = new TaskRequest(7, readMsg.getChannelId()).withParams(params);
			BacklogQueue.add(getContext(), task);
			AppUtils.logException(e);
			return new HandlerResult(false);
		}
	
		return new HandlerResult(true);
	}

	@Override
	public HandlerResponse handle(HandlerMessage message) {
		return syncReadStatus((ReadStatusMessage) message);
	}
}
