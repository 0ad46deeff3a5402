package com.google.android.gms.drive;

// Stand-in for Play services' FileCreationOptions.
public final class FileCreationOptions {
}
