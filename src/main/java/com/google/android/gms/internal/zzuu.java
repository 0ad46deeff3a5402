/*
 * An empty final class with no fields or methods; nothing here takes part in any call.
 */
package com.google.android.gms.internal;

public final class zzuu
{
}
