/*
 * Lists the children of one Drive resource through the remote service, reporting them through a
 * metadata-buffer callback tied to this operation.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

class ZzahrClosure6 extends DriveApiImpl.MetadataBufferOperation {
    /**
     * Must be set before doExecute runs, since its driveId builds the request.
     */
    DriveResourceImpl resource;

    @Override
    protected void doExecute(DriveService service) throws RemoteException {
        service.getRemoteService().listChildren(new ListChildrenRequest(resource.driveId), new DriveResourceImpl.MetadataBufferCallback(this));
    }
}
