/*
 * Asks the server to check the client version for a registered user. A retry task is queued when
 * the check returns false, or when no user is registered yet. handle casts the message to
 * VersionCheckMessage and delegates, and the result is always true.
 */
package com.ralrolor.hotline.service.handler;

import com.tordemex.konotor.client.UserApiClient;
import com.tordemex.konotor.db.TaskRequest;
import com.ralrolor.hotline.service.message.HandlerMessage;
import com.ralrolor.hotline.service.message.HandlerResponse;
import com.ralrolor.hotline.service.message.HandlerResult;
import com.ralrolor.hotline.service.message.VersionCheckMessage;
import com.ralrolor.hotline.util.BacklogQueue;
import com.ralrolor.hotline.util.HotlineLog;

public class VersionCheckHandler extends MessageHandler {

	public VersionCheckHandler() {}

	/**
	 * Queues a parameterless task of type 8 for a later retry.
	 */
	private void backlogVersionCheck(){
		TaskRequest task = new TaskRequest(8);
		BacklogQueue.add(getContext(), task);
	}

	public HandlerResult checkClientVersion(VersionCheckMessage regMsg) {
		if(getUser().isUserRegistered()) {
			UserApiClient userApiClient = new UserApiClient(getContext());
			boolean status = userApiClient.checkVersion();
			// Only a false status is queued for retry; exceptions from checkVersion are not caught
			// here and pass to the caller.
			if(status == false){
				backlogVersionCheck();
			}
			HotlineLog.logDebug("HOTLINE", "Client version update returned with status "+status);
		} else {
			// Unregistered users skip the call entirely, and the check is queued rather than
			// dropped.
			backlogVersionCheck();
			HotlineLog.logDebug("HOTLINE", "The user does not exist yet. Avoiding user version call");
		}
		return new HandlerResult(true);
	}

	@Override
	public HandlerResponse handle(HandlerMessage message) {
		return checkClientVersion((VersionCheckMessage) message);
	}
}
