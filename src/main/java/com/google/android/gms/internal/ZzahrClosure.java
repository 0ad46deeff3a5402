/*
 * Sends the resource's DriveId and the trashed flag; the reply arrives as a MetadataResult through
 * MetadataCallback.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

// Changes the trashed state of the resource.
class ZzahrClosure extends DriveResourceImpl.MetadataOperation {
    boolean trashed;
    DriveResourceImpl resource;

    /**
     * Only binds the enclosing instance; resource and trashed are assigned separately and must be
     * set before doExecute.
     */
    ZzahrClosure(DriveResourceImpl outer) {
        outer.super();
    }

    @Override
    protected void doExecute(DriveService service) throws RemoteException {
        SetFileTrashedRequest setFileTrashedRequest = new SetFileTrashedRequest(resource.driveId, this.trashed);
        service.getRemoteService().setFileTrashed(setFileTrashedRequest, new DriveResourceImpl.MetadataCallback(this));
    }
}
