/*
 * The reply comes back through a FileUploadPreferencesCallback bound to the same
 * DrivePreferencesApiImpl.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

// Requests the current file upload preferences.
class ZzahqClosure extends DrivePreferencesApiImpl.FileUploadPreferencesOperation {
    DrivePreferencesApiImpl impl;

    ZzahqClosure(DrivePreferencesApiImpl outer) {
        // outer.super() supplies the enclosing instance that the inner superclass needs.
        outer.super();
        this.impl = outer;
    }

    @Override
    protected void doExecute(DriveService service) throws RemoteException {
        service.getRemoteService().getFileUploadPreferences(impl.new FileUploadPreferencesCallback(this));
    }
}
