package com.google.android.gms.drive;

// Stand-in for Play services' Metadata: the properties of a Drive resource.
public abstract class Metadata {
}
