/*
 * Applies a metadata change set to the resource and receives the reply through MetadataCallback as
 * a MetadataResult.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.drive.MetadataChangeSet;

class ZzahrClosure4 extends DriveResourceImpl.MetadataOperation {
    MetadataChangeSet changeSet;
    DriveResourceImpl resource;

    ZzahrClosure4(DriveResourceImpl outer) {
        outer.super();
    }

    @Override
    protected void doExecute(DriveService service) throws RemoteException {
        // The bundle gets the service's context before it is placed in the request; changeSet and
        // resource must be set beforehand.
        changeSet.getMetadataBundle().setContext(service.getContext());
        UpdateMetadataRequest updateMetadataRequest = new UpdateMetadataRequest(resource.driveId, changeSet.getMetadataBundle());
        service.getRemoteService().updateMetadata(updateMetadataRequest, new DriveResourceImpl.MetadataCallback(this));
    }
}
