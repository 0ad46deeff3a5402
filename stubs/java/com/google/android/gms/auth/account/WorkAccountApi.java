package com.google.android.gms.auth.account;

import com.google.android.gms.common.api.Result;

// Stand-in for Play services' WorkAccountApi (served by the tree's zzul).
public interface WorkAccountApi {
    interface AddAccountResult extends Result {
    }
}
