/*
 * Casts the connected client's service to the account interface and sends it the enabled flag; b
 * returns null for any status it is given.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

class ZzulClosure extends zzzv.zza<Result, zzum>
{
   /**
    * Read only when a runs, so it has to be set beforehand; if it never is, false is sent.
    */
   boolean enabled;

   @Override
   protected void a(zzum client) throws RemoteException
   {
      ((com.google.android.gms.auth.account.zzb) client.v()).a(this.enabled);
   }

   @Override
   protected Result b(Status status)
   {
      return null;
   }

   protected ZzulClosure()
   {
      super(null, null);
   }
}
