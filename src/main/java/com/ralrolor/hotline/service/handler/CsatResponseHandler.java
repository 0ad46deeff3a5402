/*
 * Sends a satisfaction-survey response to the server with a PUT, and marks the conversation as
 * sent in the local store only when the server answers 201. Any other status, or an exception
 * along the way, serializes the request into a backlog task keyed by conversation so it can be
 * retried, and returns a failed result. handle casts the message to CsatMessage and delegates.
 */
package com.ralrolor.hotline.service.handler;

import com.tordemex.konotor.client.helper.EventApiClient;
import com.tordemex.konotor.client.helper.HttpResponse;
import com.tordemex.konotor.common.JsonParser;
import com.tordemex.konotor.db.TaskRequest;
import com.ralrolor.hotline.beans.CsatResponse;
import com.ralrolor.hotline.beans.CsatResponseRequest;
import com.ralrolor.hotline.db.CsatDao;
import com.ralrolor.hotline.service.message.CsatMessage;
import com.ralrolor.hotline.service.message.HandlerMessage;
import com.ralrolor.hotline.service.message.HandlerResponse;
import com.ralrolor.hotline.service.message.HandlerResult;
import com.ralrolor.hotline.util.ApiUrls;
import com.ralrolor.hotline.util.BacklogQueue;
import com.tordemex.konotor.common.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class CsatResponseHandler extends MessageHandler {

	public CsatResponseHandler() {}

	public HandlerResponse syncCsatResponse(CsatMessage readMsg) {
		CsatResponseRequest request = readMsg.getRequest();
		CsatResponse csatResponse = request.getCsatResponse();

		// A conversation id of 0 counts as missing, so such responses are dropped without a
		// request or a backlog entry.
		if (csatResponse == null || csatResponse.getConversationId() == 0) {
			return new HandlerResult(false);
		}

		CsatDao dao = new CsatDao(getContext());

		try {
			String conversationId = Long.toString(csatResponse.getConversationId());
			String csatId = Long.toString(csatResponse.getCsatId());
			String putUrl = ApiUrls.csatUrl(getContext(),conversationId, csatId);
			JsonParser parser = new JsonParser();
			String jsonRequest = parser.toJson(request);
			EventApiClient client = new EventApiClient(getContext());
			HttpResponse httpResponse = client.put(putUrl, jsonRequest);
			int responseCode = httpResponse.getConnection().getStatusCode();
			// Only 201 counts as success. Every other code, including 200, is turned into an
			// exception so that it takes the backlog path below.
			if (responseCode != 201) {
				throw new Exception("Failed to update the request on server side");
			} else {
				// The sent mark is keyed by the conversation id string and is reached only after a
				// 201.
				dao.markSent(conversationId);
			}
		} catch (Exception e) {
			JsonParser parser = new JsonParser();
			String crJson = parser.toJson(request);
			Map<String, String> map = new HashMap<String, String>();
			map.put("csat_response", crJson);
			// The entity id joins the prefix and the conversation id, so conversation 42 gives
			// csat_42.
			String entityId = "csat_" + csatResponse.getConversationId();
			// The whole serialized request travels under the csat_response parameter, so the
			// queued task holds everything the PUT needed.
			TaskRequest task = new TaskRequest(9, entityId).withParams(map);
			BacklogQueue.add(getContext(), task);
			AppUtils.logException(e);
			return new HandlerResult(false);
		}

		return new HandlerResult(true);
	}

	@Override
	public HandlerResponse handle(HandlerMessage message) {
		return syncCsatResponse((CsatMessage) message);
	}
}
