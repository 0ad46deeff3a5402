/*
 * Holds the DriveId shared by Drive files and folders and supplies the reply callbacks and result
 * types for metadata operations on them. MetadataCallback turns one metadata reply into a
 * MetadataResult, and MetadataBufferCallback turns a buffer reply into a MetadataBufferResult.
 * Each builds a result with no data from an error Status. MetadataOperation gives its subclasses
 * the failed result used when a call cannot complete.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;

public class DriveResourceImpl implements DriveResource {
    /**
     * Protected and final, so subclasses and closure classes in this package read it directly to
     * address their requests.
     */
    protected final DriveId driveId;

    static class MetadataBufferCallback extends StatusCallback {
        private final zzzv.zzb<DriveApi.MetadataBufferResult> callback;

        public MetadataBufferCallback(zzzv.zzb<DriveApi.MetadataBufferResult> r) {
            this.callback = r;
        }

        @Override
        public void onError(Status status) throws RemoteException {
            this.callback.a(new DriveApiImpl.MetadataBufferResultImpl(status, null, false));
        }

        @Override
        public void onMetadataBufferResponse(MetadataBufferResponse metadataBufferResponse) throws RemoteException {
            MetadataBuffer metadataBuffer = new MetadataBuffer(metadataBufferResponse.getDataHolder());
            this.callback.a(new DriveApiImpl.MetadataBufferResultImpl(Status.RESULT_SUCCESS, metadataBuffer, false));
        }
    }

    static class MetadataCallback extends StatusCallback {
        private final zzzv.zzb<MetadataResult> callback;

        public MetadataCallback(zzzv.zzb<MetadataResult> r) {
            this.callback = r;
        }

        @Override
        public void onError(Status status) throws RemoteException {
            // On error the result holds the Status and null metadata.
            this.callback.a(new MetadataResultImpl(status, null));
        }

        @Override
        public void onMetadataResponse(MetadataResponse metadataResponse) throws RemoteException {
            this.callback.a(new MetadataResultImpl(Status.RESULT_SUCCESS, new MetadataImpl(metadataResponse.getMetadata())));
        }
    }

    private static class MetadataResultImpl implements MetadataResult {
        private final Metadata metadata;
        private final Status status;

        public MetadataResultImpl(Status status, Metadata metadata) {
            this.status = status;
            this.metadata = metadata;
        }

        @Override
        public Status getStatus() {
            return this.status;
        }
    }

    /**
     * A non-static inner class, so subclasses such as ZzahrClosure call outer.super() to bind it
     * to a DriveResourceImpl; failures become a MetadataResult with null metadata.
     */
    abstract class MetadataOperation extends DriveOperation {
        MetadataOperation() {
        }

        public MetadataResult createResult(Status status) {
            return new MetadataResultImpl(status, null);
        }

        @Override
        public Result createFailedResult(Status status) {
            return createResult(status);
        }
    }

    public DriveResourceImpl(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return this.driveId;
    }
}
