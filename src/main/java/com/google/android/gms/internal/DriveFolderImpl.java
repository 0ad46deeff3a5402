/*
 * Gives a Drive folder its resource identity and supplies the parts that folder operations use to
 * create files and folders. The callbacks turn a remote reply into a result, the result holders
 * pair a Status with the created resource, and the operation bases produce a failed result with no
 * resource. An operation passes itself to the matching callback, which builds a success result
 * from the returned DriveId or an error result from the Status.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;

public class DriveFolderImpl extends DriveResourceImpl implements DriveFolder {
    /**
     * On success, wraps the returned DriveId in a new DriveFileImpl with RESULT_SUCCESS; on error,
     * keeps the given Status and leaves the file null.
     */
    static class FileCreateCallback extends StatusCallback {
        private final zzzv.zzb<DriveFileResult> callback;

        public FileCreateCallback(zzzv.zzb<DriveFileResult> r) {
            this.callback = r;
        }

        @Override
        public void onError(Status status) throws RemoteException {
            this.callback.a(new DriveFileResultImpl(status, null));
        }

        @Override
        public void onDriveIdResponse(DriveIdResponse driveIdParcel) throws RemoteException {
            this.callback.a(new DriveFileResultImpl(Status.RESULT_SUCCESS, new DriveFileImpl(driveIdParcel.getDriveId())));
        }
    }

    /**
     * Pairs a Status with the file; the file is null whenever the result comes from an error reply
     * or a failed operation.
     */
    private static class DriveFileResultImpl implements DriveFileResult {
        private final DriveFile file;
        private final Status status;

        public DriveFileResultImpl(Status status, DriveFile file) {
            this.status = status;
            this.file = file;
        }

        @Override
        public Status getStatus() {
            return this.status;
        }
    }

    /**
     * Same as FileCreateCallback, but wraps the DriveId in a DriveFolderImpl.
     */
    static class FolderCreateCallback extends StatusCallback {
        private final zzzv.zzb<DriveFolderResult> callback;

        public FolderCreateCallback(zzzv.zzb<DriveFolderResult> r) {
            this.callback = r;
        }

        @Override
        public void onError(Status status) throws RemoteException {
            this.callback.a(new DriveFolderResultImpl(status, null));
        }

        @Override
        public void onDriveIdResponse(DriveIdResponse driveIdParcel) throws RemoteException {
            this.callback.a(new DriveFolderResultImpl(Status.RESULT_SUCCESS, new DriveFolderImpl(driveIdParcel.getDriveId())));
        }
    }

    private static class DriveFolderResultImpl implements DriveFolderResult {
        private final DriveFolder folder;
        private final Status status;

        public DriveFolderResultImpl(Status status, DriveFolder folder) {
            this.status = status;
            this.folder = folder;
        }

        @Override
        public Status getStatus() {
            return this.status;
        }
    }

    /**
     * createFailedResult routes through createResult, so any failure becomes a DriveFileResult
     * carrying the Status and a null file.
     */
    abstract static class FileResultOperation extends DriveOperation {
        FileResultOperation() {
        }

        public DriveFileResult createResult(Status status) {
            return new DriveFileResultImpl(status, null);
        }

        @Override
        public Result createFailedResult(Status status) {
            return createResult(status);
        }
    }

    /**
     * Folder counterpart of FileResultOperation: failures yield a DriveFolderResult with a null
     * folder.
     */
    abstract static class FolderResultOperation extends DriveOperation {
        FolderResultOperation() {
        }

        public DriveFolderResult createResult(Status status) {
            return new DriveFolderResultImpl(status, null);
        }

        @Override
        public Result createFailedResult(Status status) {
            return createResult(status);
        }
    }

    /**
     * All resource state lives in DriveResourceImpl; this class adds no fields of its own.
     */
    public DriveFolderImpl(DriveId driveId) {
        super(driveId);
    }
}
