/*
 * Binder interface for three calls, each sending a callback binder and two of them also a string
 * id. zza is the service-side stub: onTransact checks the interface descriptor and unpacks each
 * transaction code into the matching method. zza.a(IBinder) returns the local object when the
 * binder lives in this process, and otherwise a zza_2 proxy that writes the same arguments into a
 * Parcel and calls transact. Both sides must agree on the codes: 1 for a(callback, id), 2 for
 * b(callback, id) and 3 for a(callback).
 */
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface zzuk extends IInterface
{
   void a(zzuj callback) throws RemoteException;
   void a(zzuj callback, String invitationId) throws RemoteException;
   void b(zzuj callback, String invitationId) throws RemoteException;

   abstract class zza extends Binder implements zzuk
   {
      public static zzuk a(IBinder serviceBinder)
      {
         zzuk appInviteService;
         // A null binder yields null rather than a proxy.
         if(serviceBinder == null) {
            appInviteService = null;
         } else {
            // queryLocalInterface returns the object itself when the service runs in the same
            // process, which avoids parceling.
            IInterface serviceInterface = serviceBinder.queryLocalInterface("com.google.android.gms.appinvite.internal.IAppInviteService");
            if(serviceInterface != null && serviceInterface instanceof zzuk) {
               appInviteService = (zzuk)serviceInterface;
            } else {
               appInviteService = new zza_2(serviceBinder);
            }
         }

         return appInviteService;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
      {
         boolean handled = true;
         switch(code) {
            // The standard Binder interface-query transaction; replying with the descriptor lets a
            // remote caller check which interface this binder implements.
            case 1598968902:
               reply.writeString("com.google.android.gms.appinvite.internal.IAppInviteService");
               break;
            case 1:
               // enforceInterface throws if the caller wrote a different descriptor token, so a
               // mismatched client never reaches the method.
               data.enforceInterface("com.google.android.gms.appinvite.internal.IAppInviteService");
               // Arguments are read in the order the proxy wrote them: first the callback binder,
               // then the id string.
               zzuj callback1 = zzuj.zza.a(data.readStrongBinder());
               String invitationId1 = data.readString();
               this.a(callback1, invitationId1);
               // Writes the no-exception marker that the proxy's readException reads first from
               // the reply.
               reply.writeNoException();
               break;
            case 2:
               data.enforceInterface("com.google.android.gms.appinvite.internal.IAppInviteService");
               zzuj callback2 = zzuj.zza.a(data.readStrongBinder());
               String invitationId2 = data.readString();
               this.b(callback2, invitationId2);
               reply.writeNoException();
               break;
            case 3:
               data.enforceInterface("com.google.android.gms.appinvite.internal.IAppInviteService");
               // Transaction 3 carries only the callback; no string follows it in the data.
               zzuj callback3 = zzuj.zza.a(data.readStrongBinder());
               this.a(callback3);
               reply.writeNoException();
               break;

            default:
               // Any other code goes to Binder's own handling, whose return value is passed back.
               handled = super.onTransact(code, data, reply, flags);
               break;
         }

         return handled;
      }

      /**
       * Proxy holding the remote binder. Each method writes the descriptor token, the callback
       * binder and any id, then blocks in transact until the reply arrives.
       */
      private static class zza_2 implements zzuk
      {
         private IBinder a;

         zza_2(IBinder remote)
         {
            this.a = remote;
         }

         @Override
         public void a(zzuj callback) throws RemoteException
         {
            Parcel parcel = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               parcel.writeInterfaceToken("com.google.android.gms.appinvite.internal.IAppInviteService");
               IBinder input;
               // A null callback is sent as a null binder instead of calling asBinder on null.
               if(callback != null) {
                  input = callback.asBinder();
               } else {
                  input = null;
               }

               parcel.writeStrongBinder(input);
               // Code 3 must match case 3 in onTransact, which reads only the callback.
               a.transact(3, parcel, reply, 0);
               // Rethrows any exception the remote side wrote into the reply.
               reply.readException();
            } finally {
               // Both parcels are recycled in finally, so they return to the pool even when
               // transact or readException throws.
               reply.recycle();
               parcel.recycle();
            }

         }

         @Override
         public void a(zzuj callback, String invitationId) throws RemoteException
         {
            Parcel parcel = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               parcel.writeInterfaceToken("com.google.android.gms.appinvite.internal.IAppInviteService");
               IBinder input;
               if(callback != null) {
                  input = callback.asBinder();
               } else {
                  input = null;
               }

               parcel.writeStrongBinder(input);
               // The string follows the binder, matching the read order in onTransact.
               parcel.writeString(invitationId);
               // Code 1 routes to a(callback, id) on the stub side.
               a.transact(1, parcel, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               parcel.recycle();
            }

         }

         @Override
         public IBinder asBinder()
         {
            return this.a;
         }

         @Override
         public void b(zzuj callback, String invitationId) throws RemoteException
         {
            Parcel parcel = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               parcel.writeInterfaceToken("com.google.android.gms.appinvite.internal.IAppInviteService");
               IBinder input;
               if(callback != null) {
                  input = callback.asBinder();
               } else {
                  input = null;
               }

               parcel.writeStrongBinder(input);
               parcel.writeString(invitationId);
               // Code 2 routes to b(callback, id) on the stub side.
               a.transact(2, parcel, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               parcel.recycle();
            }

         }
      }
   }
}
