/*
 * Requests metadata for the resource's DriveId and handles the reply with MetadataBufferCallback,
 * so it yields a metadata buffer rather than a single Metadata.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

class ZzahrClosure2 extends DriveApiImpl.MetadataBufferOperation {
    DriveResourceImpl resource;

    @Override
    protected void doExecute(DriveService service) throws RemoteException {
        service.getRemoteService().getMetadata(new GetMetadataRequest(resource.driveId), new DriveResourceImpl.MetadataBufferCallback(this));
    }
}
