/*
 * Client for a service connection. It passes 77 to its base, turns the service IBinder into a
 * zzuk, and forwards three calls to that service. The auth package from the settings is read once
 * in the constructor, and s() returns it in a fresh Bundle on every call. Each forwarding method
 * casts v() to zzuk before calling it.
 */
package com.google.android.gms.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.zzg;
import com.google.android.gms.common.internal.zzl;

public class zzuh extends zzl
{
   private final String e;

   public zzuh(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener, zzg settings)
   {
      super(context, looper, 77, settings, connectionCallbacks, connectionFailedListener);
      // Stored once, so s() reports the value from construction time.
      String authPackage = settings.h();
      this.e = authPackage;
   }

   private Bundle e()
   {
      Bundle bundle = new Bundle();
      String authPackage = this.e;
      // The key "authPackage" is the only entry in the bundle.
      bundle.putString("authPackage", authPackage);
      return bundle;
   }

   protected zzuk a(IBinder serviceBinder)
   {
      return zzuk.zza.a(serviceBinder);
   }

   @Override
   protected String a()
   {
      return "com.google.android.gms.appinvite.service.START";
   }

   /**
    * Reaches the service's single-argument a, which the zzuk proxy sends as transaction 3.
    */
   public void a(zzuj callback)
   {
      try
      {
         ((zzuk)this.v()).a(callback);
      } catch(RemoteException remoteException) {
      }
   }

   /**
    * Forwards to the service method b(callback, id), which the zzuk proxy sends as transaction 2.
    */
   public void a(zzuj callback, String invitationId)
   {
      try
      {
         ((zzuk)this.v()).b(callback, invitationId);
      } catch(RemoteException remoteException) {
      }

   }

   @Override
   protected IInterface b(IBinder serviceBinder)
   {
      return this.a(serviceBinder);
   }

   @Override
   protected String b()
   {
      // Must equal the descriptor that zzuk's stub checks with enforceInterface, or the service
      // rejects each call.
      return "com.google.android.gms.appinvite.internal.IAppInviteService";
   }

   /**
    * Forwards to the service method a(callback, id), which the zzuk proxy sends as transaction 1.
    */
   public void b(zzuj callback, String invitationId)
   {
      try
      {
         ((zzuk)this.v()).a(callback, invitationId);
      } catch(RemoteException remoteException) {
      }
   }

   @Override
   protected Bundle s(){
      return e();
   }
}
