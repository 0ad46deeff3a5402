package com.google.android.gms.common.data;

// Stand-in for Play services' DataHolder: the rows a query answered.
public final class DataHolder {
}
