package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

// Stand-in for Play services' Drive service callback: the service answers a call with an error or a response.
public abstract class StatusCallback {
    public void onError(Status status) throws RemoteException {
    }

    public void onDriveIdResponse(DriveIdResponse response) throws RemoteException {
    }

    public void onFileUploadPreferencesResponse(FileUploadPreferencesResponse response) throws RemoteException {
    }

    public void onMetadataBufferResponse(MetadataBufferResponse response) throws RemoteException {
    }

    public void onMetadataResponse(MetadataResponse response) throws RemoteException {
    }
}
