/*
 * Wraps intBoolParcel, which must be set first, in a SetPreferencesRequest answered through a
 * VoidCallback bound to this operation.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

// Stores new file upload preferences.
class ZzahqClosure2 extends DriveOperation.SimpleOperation {
    IntBoolParcel intBoolParcel;

    @Override
    protected void doExecute(DriveService service) throws RemoteException {
        service.getRemoteService().setPreferences(new SetPreferencesRequest(this.intBoolParcel), new VoidCallback(this));
    }
}
