/*
 * Sends a DeleteRequest for the resource's DriveId and routes the reply to a VoidCallback bound to
 * this operation.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

class ZzahrClosure5 extends DriveOperation.SimpleOperation {
    DriveResourceImpl resource;

    @Override
    protected void doExecute(DriveService service) throws RemoteException {
        service.getRemoteService().delete(new DeleteRequest(resource.driveId), new VoidCallback(this));
    }
}
