package com.google.android.gms.internal;

import android.content.Context;

// Stand-in for Play services' Drive client: the context it runs in and the Drive service it talks to.
public class DriveService {
    private final Context context;
    private final IDriveService remoteService;

    public DriveService(Context context, IDriveService remoteService) {
        this.context = context;
        this.remoteService = remoteService;
    }

    public Context getContext() {
        return context;
    }

    public IDriveService getRemoteService() {
        return remoteService;
    }
}
