package com.google.android.gms.auth.api.credentials;

// Stand-in for Play services' Credential: a saved sign-in.
public final class Credential {
}
