/*
 * Client for a service connection. It passes 19 to its base constructor, supplies a fixed action
 * string and interface descriptor, and turns the service IBinder into a zzua. b(IBinder) is the
 * untyped hook and forwards to a(IBinder). e() hands callers such as zzuf.zzb the same service
 * already typed as zzua.
 */
package com.google.android.gms.internal;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.zzg;
import com.google.android.gms.common.internal.zzl;

public class zzud extends zzl
{
   public zzud(Context context, Looper looper, zzg settings, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener)
   {
      super(context, looper, 19, settings, callbacks, connectionFailedListener);
   }

   protected zzua a(IBinder serviceBinder)
   {
      // zzua.zza.a performs the binder-to-interface conversion, so this class never builds a proxy
      // itself.
      return zzua.zza.a(serviceBinder);
   }

   @Override
   protected String a()
   {
      return "com.google.android.gms.icing.LIGHTWEIGHT_INDEX_SERVICE";
   }

   @Override
   protected IInterface b(IBinder serviceBinder)
   {
      return this.a(serviceBinder);
   }

   @Override
   protected String b()
   {
      return "com.google.android.gms.appdatasearch.internal.ILightweightAppDataSearch";
   }

   /**
    * Casts the result of v(), which relies on b(IBinder) having produced a zzua.
    */
   public zzua e() throws DeadObjectException
   {
      return (zzua) this.v();
   }
}
