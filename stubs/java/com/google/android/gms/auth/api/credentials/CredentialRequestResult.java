package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.Result;

// Stand-in for Play services' CredentialRequestResult: the credential a request found.
public interface CredentialRequestResult extends Result {
}
