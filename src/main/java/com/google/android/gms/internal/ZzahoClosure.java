/*
 * Builds a CreateFileRequest from the folder's DriveId, the change set's metadata, mode, flags and
 * creation options.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.drive.FileCreationOptions;
import com.google.android.gms.drive.MetadataChangeSet;

// Sends a file creation request for the given folder.
class ZzahoClosure extends DriveFolderImpl.FileResultOperation {
    MetadataChangeSet changeSet;
    int mode;
    int flags;
    FileCreationOptions contents;
    DriveFolderImpl folder;

    @Override
    protected void doExecute(DriveService service) throws RemoteException {
        // Every field is read here, so all must be set before execution; the bundle gets the
        // service's context before it goes into the request.
        changeSet.getMetadataBundle().setContext(service.getContext());
        CreateFileRequest request = new CreateFileRequest(folder.getDriveId(), this.changeSet.getMetadataBundle(), this.mode, this.flags, this.contents);
        service.getRemoteService().createFile(request, new DriveFolderImpl.FileCreateCallback(this));
    }
}
