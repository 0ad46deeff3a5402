/*
 * Sends a file query for one Drive resource to the remote service, reporting the results through a
 * metadata-buffer callback tied to this operation.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

class ZzahrClosure7 extends DriveApiImpl.MetadataBufferOperation {
    /**
     * Must be set before doExecute runs, since its driveId builds the query request.
     */
    DriveResourceImpl resource;

    @Override
    protected void doExecute(DriveService service) throws RemoteException {
        service.getRemoteService().queryFiles(new FileQueryRequest(resource.driveId), new DriveResourceImpl.MetadataBufferCallback(this));
    }
}
