/*
 * Groups the request types used by an AppIndexApi implementation. zzb reaches the zzua service
 * from a connected zzud through e(), so subclasses implement only a(zzua). zzc makes the result
 * the status itself. zzd relays a service status to the waiting request. ZzufClosure combines
 * these: it extends zzc and passes a zzd that wraps itself.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.appindexing.AppIndexApi;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class zzuf implements AppIndexApi, zztz
{
   private static final String a = zzuf.class.getSimpleName();

   private abstract static class zzb<T extends Result> extends zzzv.zza<T, zzud>
   {

      protected abstract void a(zzua lib) throws RemoteException;

      /**
       * Final, so every subclass reaches the service through client.e() rather than through the
       * raw client.
       */
      @Override
      protected final void a(zzud client) throws RemoteException
      {
         this.a(client.e());
      }

      protected zzb()
      {
         super(null, null);
      }
   }

   @Deprecated
   private static final class zza implements ActionResult
   {
   }

   public static final class zzd extends zzuc<Status>
   {

      public zzd(zzzv.zzb<Status> callback)
      {
         super(callback);
      }

      @Override
      public void a(Status status)
      {
         // a is the callback stored by zzuc, here the request that created this zzd.
         this.a.a(status);
      }
   }

   public abstract static class zzc<T extends Result> extends zzb
   {

      public zzc()
      {
      }

      protected Status a(Status status)
      {
         return status;
      }

      @Override
      protected Result b(Status status)
      {
         return this.a(status);
      }
   }
}
