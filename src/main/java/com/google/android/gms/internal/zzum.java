/*
 * Client for a service connection. It passes 120 to its base and supplies a start action and an
 * interface descriptor. b(IBinder) forwards to a(IBinder), which wraps the binder in the account
 * interface through that interface's zza.a helper. ZzulClosure, ZzulClosure2 and ZzulClosure3 cast
 * v() to that same interface.
 */
package com.google.android.gms.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.zzg;
import com.google.android.gms.common.internal.zzl;

public class zzum extends zzl
{
   public zzum(Context context, Looper looper, zzg settings, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener)
   {
      super(context, looper, 120, settings, callbacks, connectionFailedListener);
   }

   protected com.google.android.gms.auth.account.zzb a(IBinder serviceBinder)
   {
      return com.google.android.gms.auth.account.zzb.zza.a(serviceBinder);
   }

   @Override
   protected String a()
   {
      return "com.google.android.gms.auth.account.workaccount.START";
   }

   @Override
   protected IInterface b(IBinder serviceBinder)
   {
      return this.a(serviceBinder);
   }

   @Override
   protected String b()
   {
      return "com.google.android.gms.auth.account.IWorkAccountService";
   }
}
