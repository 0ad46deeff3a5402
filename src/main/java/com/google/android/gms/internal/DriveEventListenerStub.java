/*
 * Receives Drive events for one listener and one event type, checks each event's type, and replays
 * the event through a Handler on the given Looper, so listener methods run on that Looper's thread
 * instead of inside onEvent. The handler unpacks each queued listener/event pair and picks the
 * typed listener call from the event's type. The listener, type and handler are set only in the
 * constructor.
 */
package com.google.android.gms.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Pair;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.events.ChangeEvent;
import com.google.android.gms.drive.events.ChangeListener;
import com.google.android.gms.drive.events.ChangeSequenceEvent;
import com.google.android.gms.drive.events.ChangesAvailableEvent;
import com.google.android.gms.drive.events.ChangesAvailableListener;
import com.google.android.gms.drive.events.CompletionEvent;
import com.google.android.gms.drive.events.CompletionListener;
import com.google.android.gms.drive.events.DriveEvent;
import com.google.android.gms.drive.events.DriveListener;
import com.google.android.gms.drive.events.QueryResultEvent;
import com.google.android.gms.drive.events.QueryResultListener;

import java.util.Collections;
import java.util.List;

public class DriveEventListenerStub extends DriveEventCallback.DriveEventStub {
    private EventCallbackHandler handler;
    private DriveListener listener;
    /**
     * Fixed at construction; onEvent compares every incoming event's type against it.
     */
    private int eventType;
    private List<Integer> eventTypes;

    public DriveEventListenerStub(Looper looper, Context context, int eventType, DriveListener listener) {
        this.eventType = eventType;
        this.eventTypes = Collections.singletonList(eventType);
        this.listener = listener;
        this.handler = new EventCallbackHandler(looper, context);
    }

    /**
     * The Context is used only to log a message with an unknown code.
     */
    private static class EventCallbackHandler extends Handler {
        private Context context;

        private EventCallbackHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        private static void handleQueryResult(QueryResultListener queryListener, QueryResultEvent queryEvent) {
            DataHolder dataHolder = queryEvent.getDataHolder();
            if (dataHolder != null) {
                MetadataBuffer metadataBuffer = new MetadataBuffer(dataHolder);
                new Object() {};
            }
            // Runs whether or not a DataHolder came with the event, so a release-required event is
            // released here in either case.
            if (queryEvent.isReleaseRequired()) queryEvent.release();
        }

        public void enqueueEvent(DriveListener listener, DriveEvent event) {
            // Code 1 marks a listener/event pair; handleMessage logs any other code as unknown.
            sendMessage(obtainMessage(1, new Pair(listener, event)));
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The listener is first and the event second, the order enqueueEvent builds.
                    Pair pair = (Pair) msg.obj;
                    DriveListener eventListener = (DriveListener) pair.first;
                    DriveEvent driveEvent = (DriveEvent) pair.second;
                    // Dispatch by event type to the matching listener interface
                    switch (driveEvent.getType()) {
                        // Each cast assumes the listener implements the interface for this type; a
                        // mismatched listener makes the cast throw ClassCastException on the
                        // Looper thread.
                        case 1:
                            ((ChangeListener) eventListener).onChange((ChangeEvent) driveEvent);
                            break;
                        case 2:
                            ((CompletionListener) eventListener).onCompletion((CompletionEvent) driveEvent);
                            break;
                        case 3:
                            EventCallbackHandler.handleQueryResult((QueryResultListener) eventListener, (QueryResultEvent) driveEvent);
                            break;
                        case 4:
                            ((ChangesAvailableListener) eventListener).onChangesAvailable((ChangesAvailableEvent) driveEvent);
                            break;
                        // For type 8 no listener method is called here; the event's holder is
                        // passed to a new ChangeSequenceHandler.
                        case 8:
                            ChangeSequenceHolder holder = ((ChangeSequenceEvent) driveEvent).getChangeSequenceHolder();
                            new ChangeSequenceHandler(holder);
                            break;
                        default:
                            String valueOf = String.valueOf(driveEvent);
                            // Types other than 1, 2, 3, 4 and 8 land here; the builder is sized
                            // for the 18-character prefix plus the event text, e.g. a 30-character
                            // event string gives a capacity of 48.
                            DriveLogger.logInfo("EventCallback", new StringBuilder(String.valueOf(valueOf).length() + 18).append("Unexpected event: ").append(valueOf).toString());
                            break;
                    }
                    break;
                default:
                    // logWithStackTrace attaches a fresh Throwable, which records the call path
                    // that delivered the unknown message.
                    DriveLogger.logWithStackTrace(this.context, "EventCallback", "Don't know how to handle this event");
                    break;
            }
        }
    }

    /**
     * After the checks the event is only queued, so this returns before the listener runs;
     * sendMessage never dispatches inline.
     */
    @Override
    public void onEvent(DriveEventResponse driveEventParcel) throws RemoteException {
        DriveEvent event = driveEventParcel.getEvent();
        // An event of any other type fails this check before anything is queued.
        Preconditions.checkCondition(this.eventType == event.getType());
        Preconditions.checkCondition(this.eventTypes.contains(Integer.valueOf(event.getType())));
        this.handler.enqueueEvent(this.listener, event);
    }
}
