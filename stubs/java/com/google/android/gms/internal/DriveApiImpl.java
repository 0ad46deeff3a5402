package com.google.android.gms.internal;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.MetadataBuffer;

// Stand-in for Play services' DriveApi implementation: the metadata list result and its calls.
public class DriveApiImpl implements DriveApi {

    static class MetadataBufferResultImpl implements DriveApi.MetadataBufferResult {
        private final Status status;
        private final MetadataBuffer buffer;
        private final boolean moreEntriesMayExist;

        MetadataBufferResultImpl(Status status, MetadataBuffer buffer, boolean moreEntriesMayExist) {
            this.status = status;
            this.buffer = buffer;
            this.moreEntriesMayExist = moreEntriesMayExist;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    abstract static class MetadataBufferOperation extends DriveOperation<DriveApi.MetadataBufferResult> {
        @Override
        protected Result createFailedResult(Status status) {
            return new MetadataBufferResultImpl(status, null, false);
        }
    }
}
