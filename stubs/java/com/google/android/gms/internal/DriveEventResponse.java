package com.google.android.gms.internal;

import com.google.android.gms.drive.events.DriveEvent;

// Stand-in for Play services' Drive event as the service sends it.
public class DriveEventResponse {
    private final DriveEvent event;

    public DriveEventResponse(DriveEvent event) {
        this.event = event;
    }

    public DriveEvent getEvent() {
        return event;
    }
}
