/*
 * Saves each incoming event through a new EventStore bound to the handler's context, and reports
 * success whenever the save call returns without throwing.
 */
package com.ralrolor.hotline.service.handler;

import com.ralrolor.hotline.db.EventStore;
import com.ralrolor.hotline.service.message.EventSaveMessage;
import com.ralrolor.hotline.service.message.HandlerResponse;
import com.ralrolor.hotline.service.message.HandlerResult;

public class EventSaveHandler extends MessageHandler<EventSaveMessage> {
    @Override
    public HandlerResponse handle(EventSaveMessage message) {
        EventStore eventStore = new EventStore(getContext());
        eventStore.save(message);
        return new HandlerResult(true);
    }
}
