/*
 * Holds the operation base, the remote callback and the result type used to read file upload
 * preferences. The callback builds a FileUploadPreferencesResult carrying the received preferences
 * on success, or the error Status with null preferences. The operation base builds the same
 * null-preference result when the call fails. All three are inner classes, so each instance is
 * tied to a DrivePreferencesApiImpl.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DrivePreferencesApi;
import com.google.android.gms.drive.FileUploadPreferences;

public class DrivePreferencesApiImpl implements DrivePreferencesApi {

    /**
     * Because this is an inner class, a subclass declared in another file must supply the
     * enclosing instance, as ZzahqClosure does with outer.super().
     */
    abstract class FileUploadPreferencesOperation extends DriveOperation {
        DrivePreferencesApiImpl owner;

        FileUploadPreferencesOperation() {
            this.owner = DrivePreferencesApiImpl.this;
        }

        protected FileUploadPreferencesResult createResult(Status status) {
            // The result type is an inner class too, so it is created through owner.new.
            return owner.new FileUploadPreferencesResultImpl(status, null);
        }

        @Override
        protected Result createFailedResult(Status status) {
            return createResult(status);
        }
    }

    class FileUploadPreferencesCallback extends StatusCallback {
        private final zzzv.zzb<FileUploadPreferencesResult> callback;

        FileUploadPreferencesCallback(zzzv.zzb<FileUploadPreferencesResult> r) {
            this.callback = r;
        }

        @Override
        public void onError(Status status) throws RemoteException {
            this.callback.a(new FileUploadPreferencesResultImpl(status, null));
        }

        @Override
        public void onFileUploadPreferencesResponse(FileUploadPreferencesResponse statusParcel) throws RemoteException {
            this.callback.a(new FileUploadPreferencesResultImpl(Status.RESULT_SUCCESS, statusParcel.getPreferences()));
        }
    }

    private class FileUploadPreferencesResultImpl implements FileUploadPreferencesResult {
        private final FileUploadPreferences preferences;
        private final Status status;

        private FileUploadPreferencesResultImpl(Status status, FileUploadPreferences preferences) {
            this.status = status;
            this.preferences = preferences;
        }

        @Override
        public Status getStatus() {
            return this.status;
        }
    }

    public DrivePreferencesApiImpl() {
    }
}
