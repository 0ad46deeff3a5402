/*
 * Sends an UpdateParentsRequest with the resource's DriveId and the untyped parents list, answered
 * through a VoidCallback bound to this operation.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import java.util.List;

class ZzahrClosure3 extends DriveOperation.SimpleOperation {
    List parents;
    DriveResourceImpl resource;

    @Override
    protected void doExecute(DriveService service) throws RemoteException {
        UpdateParentsRequest request = new UpdateParentsRequest(resource.driveId, this.parents);
        service.getRemoteService().updateParents(request, new VoidCallback(this));
    }
}
