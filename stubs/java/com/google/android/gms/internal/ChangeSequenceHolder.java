package com.google.android.gms.internal;

// Stand-in for Play services' holder of a sequence of Drive changes.
public class ChangeSequenceHolder {
}
