/*
 * Uploads events held in EventStore to the events endpoint when the network is available, and
 * otherwise queues a backlog task and reports failure. handle casts the message to
 * EventUploadMessage and passes it to uploadEvents. uploadEvents loads all stored events once and
 * posts them by index in batches of up to five. After each batch it removes from the same
 * EventStore the events the server accepted or refused for good, leaving the rest for a later run.
 */
package com.ralrolor.hotline.service.handler;

import android.content.Context;

import com.tordemex.konotor.client.helper.EventApiClient;
import com.tordemex.konotor.client.helper.HttpResponse;
import com.tordemex.konotor.common.AppUtils;
import com.tordemex.konotor.common.NetworkUtils;
import com.tordemex.konotor.db.TaskRequest;
import com.ralrolor.hotline.common.json.ApiResponse;
import com.ralrolor.hotline.db.EventStore;
import com.ralrolor.hotline.service.message.EventUploadMessage;
import com.ralrolor.hotline.service.message.HandlerMessage;
import com.ralrolor.hotline.service.message.HandlerResponse;
import com.ralrolor.hotline.service.message.HandlerResult;
import com.ralrolor.hotline.util.ApiUrls;
import com.ralrolor.hotline.util.BacklogQueue;
import com.ralrolor.hotline.util.HotlineLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventUploadHandler extends MessageHandler {

    /**
     * Queues a TaskRequest built with 10 on BacklogQueue so the upload can be tried again later;
     * uploadEvents calls it only when no network is available.
     */
    private void queueEventSync() {
        TaskRequest request = new TaskRequest(10);
        BacklogQueue.add(getContext(), request);
    }

    public HandlerResponse uploadEvents(EventUploadMessage message) {
        Context context = getContext();
        if (NetworkUtils.isNetworkAvailable(context)) {
            EventStore eventStore = new EventStore(context);
            JSONArray events = eventStore.getEvents(context);
            // j is the next index to send and is shared by the outer and inner loops, so each
            // event is visited at most once per run.
            int j = events.length() - 1;
            int loops = 0;
            // Uploads the newest events first, in batches of 5, at most 10 batches per run
            while (j >= 0) {
                loops++;
                // With 60 stored events, ten batches send indexes 59 down to 10, then loops
                // reaches 11 and the run stops, leaving indexes 9 to 0 for a later run.
                if (loops > 10) {
                    break;
                }
                JSONArray arr = new JSONArray();
                // A batch ends at five events or when j drops below zero, so the last one can be
                // shorter; an event that cannot be read is logged and skipped, but j still moves
                // past it.
                for (int i = 0; i < 5 && j >= 0; i++, j--) {
                    try {
                        arr.put(events.get(j));
                    } catch (JSONException e) {
                        HotlineLog.logDebug("HOTLINE", "Failed to fetch event Array");
                        AppUtils.logException(e);
                    }
                }
                EventApiClient eventApiClient = new EventApiClient(getContext());
                String eventStr = arr.toString();
                HotlineLog.logDebug("HOTLINE", "uploading event" + eventStr);
                HttpResponse resp = eventApiClient.postEvents(ApiUrls.getEventsUrl(context), eventStr);
                int statusCode = resp.getConnection().getStatusCode();
                // A 500 ends the run without removing anything, so this batch and every unsent one
                // stay stored.
                if (statusCode == 500) {
                    break;
                } else if (statusCode == 530) {
                    for (int i = 0; i < arr.length(); i++) {
                        try {
                            eventStore.remove(arr.getJSONObject(i));
                        } catch (JSONException e) {
                            AppUtils.logException(e);
                        }
                    }
                    break;
                } else {
                    String json = EventApiClient.readBody(resp);
                    ApiResponse apiResponse = new ApiResponse(json);

                    try {
                        if (apiResponse.isValid()) {
                            // Result entries are matched to the batch by position: entry i decides
                            // whether the i-th event of arr is removed.
                            JSONArray responseArray = apiResponse.getBody().getJSONArray("result");
                            int length = responseArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject obj = responseArray.getJSONObject(i);
                                String status = obj.getString("status");
                                boolean childStatus = false;
                                // Status 200 means delivered, and 422, 415 or any status
                                // containing invalidData means rejected; both remove the event so
                                // it is not sent again, while any other status keeps it for a
                                // retry.
                                if ("200".equals(status)) {
                                    childStatus = true;
                                } else if ("422".equals(status) ||
                                        "415".equals(status) ||
                                        (status != null && status.contains("invalidData"))) {
                                    HotlineLog.logDebug("HOTLINE", "Event rejected. dropping event without upload");
                                    childStatus = true;
                                } else {
                                    //Ok this means we are coming back on a later time
                                    HotlineLog.logDebug("HOTLINE", "Failed to accept request. will retry again later");
                                }

                                if (childStatus) {
                                    eventStore.remove(arr.getJSONObject(i));
                                }
                            }
                        } else {
                            // An invalid response keeps the whole batch stored and the loop moves
                            // on to the next batch.
                            HotlineLog.logErrorMessage("HOTLINE", "Could not upload event status code " + statusCode + " Resp :" + json);
                        }
                    } catch (JSONException e) {
                        AppUtils.logException(e);
                    }
                }
            }
        } else {
            queueEventSync();
            return new HandlerResult(false);
        }
        return new HandlerResult(true);
    }

    @Override
    public HandlerResponse handle(HandlerMessage message) {
        return uploadEvents((EventUploadMessage)message);
    }
}
