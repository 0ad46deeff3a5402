package com.google.android.gms.internal;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.Status;

// Stand-in for Play services' zzve: the callbacks the credentials service answers on.
public interface zzve {
    void a(Status status);

    void a(Status status, Credential credential);

    void a(Status status, String generatedPassword);

    abstract class zza implements zzve {
    }
}
