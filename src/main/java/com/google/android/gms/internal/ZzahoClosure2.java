/*
 * Like ZzahoClosure, but the request holds only the parent's DriveId and the metadata, and
 * FolderCreateCallback receives the reply.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.drive.MetadataChangeSet;

// Sends a folder creation request for the given parent folder.
class ZzahoClosure2 extends DriveFolderImpl.FolderResultOperation {
    MetadataChangeSet changeSet;
    DriveFolderImpl folder;

    @Override
    protected void doExecute(DriveService service) throws RemoteException {
        // The context is set on the bundle before the request is built from it.
        this.changeSet.getMetadataBundle().setContext(service.getContext());
        CreateFolderRequest request = new CreateFolderRequest(folder.getDriveId(), this.changeSet.getMetadataBundle());
        service.getRemoteService().createFolder(request, new DriveFolderImpl.FolderCreateCallback(this));
    }
}
