/*
 * Reports activity for a registered user to the server, at most once an hour after the first
 * report in a process. It tracks the last report time in the user record and uses a static flag
 * for the first report. Failed reports are queued as a backlog task when the message asks for
 * that, and otherwise only logged. The result is always true.
 */
package com.ralrolor.hotline.service.handler;

import android.content.Context;

import com.tordemex.konotor.client.UserApiClient;
import com.tordemex.konotor.common.AppUtils;
import com.tordemex.konotor.db.TaskRequest;
import com.ralrolor.hotline.service.message.ActivityMessage;
import com.ralrolor.hotline.service.message.HandlerMessage;
import com.ralrolor.hotline.service.message.HandlerResponse;
import com.ralrolor.hotline.service.message.HandlerResult;
import com.ralrolor.hotline.util.BacklogQueue;
import com.ralrolor.hotline.util.HotlineLog;

public class UserActivityHandler extends MessageHandler {

	/**
	 * Static, so it is shared by all instances and stays false until the first successful report
	 * in this process; until then every call for a registered user reports.
	 */
	private static boolean	activityRegistered = false;

	private boolean needsActivityRegistration() {
		boolean needed = false;

		// Unregistered users never need a report.
		if(getUser().isUserRegistered()) {
			if(activityRegistered) {
				String lastRegistrationTime = getUser().getActivityTime();
				if(lastRegistrationTime.isEmpty()) {
					needed = true;
				} else if (System.currentTimeMillis() - Long.parseLong(lastRegistrationTime) > 60 * 60 * 1000L) {
					needed = true;
				}
			} else {
				needed = true;
			}
		}

		return needed;
	}

	public HandlerResult registerActivity(ActivityMessage regMsg) {

		Context context = getContext();

		if (needsActivityRegistration()) {

			try {
				UserApiClient userApiClient = new UserApiClient(context);
				userApiClient.registerActivity();
				getUser().updateActivityTime();

				// The flag is set only after both the server call and the stored time update
				// succeed.
				activityRegistered = true;

			} catch (Exception e) {

				// If the request fails and backlogging is requested, queue it for retry
				if(regMsg.shouldBacklog()){
					try {
						HotlineLog.logDebug("HOTLINE", "Backlogging activity reg failure");
						// The task carries no entity id or parameters, since the activity call
						// itself takes no arguments.
						TaskRequest task = new TaskRequest(3);
						BacklogQueue.add(getContext(), task);
					} catch (Exception e1) {
						AppUtils.logException(e1);
					}
				} else {
					AppUtils.logException(e);
				}
			}
			HotlineLog.logDebug("HOTLINE", "Registered user activity");
		}
		return new HandlerResult(true);
	}

	@Override
	public HandlerResponse handle(HandlerMessage message) {
		return registerActivity((ActivityMessage) message);
	}
}
