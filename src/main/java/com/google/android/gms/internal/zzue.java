/*
 * An empty class with no fields or methods; nothing here takes part in any call.
 */
package com.google.android.gms.internal;

public class zzue
{
}
