/*
 * Sends an account name to the work-account service and turns the reply into an AddAccountResult.
 * a(zzum) builds a callback that wraps a non-null Account in a success result, or a null account
 * in the zzul.a status. It then delivers that result through this request's own a(Result). The
 * untyped overrides a(Api.zzb) and b(Status) only forward to the typed methods.
 */
package com.google.android.gms.internal;

import android.accounts.Account;
import android.os.RemoteException;

import com.google.android.gms.auth.account.WorkAccountApi;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

class ZzulClosure2 extends zzzv.zza
{
   String accountName;

   /**
    * Serves the status path through b: the given status is kept and the account is left null.
    */
   protected WorkAccountApi.AddAccountResult a(Status status)
   {
      return new zzul.zzb(status, null);
   }

   protected void a(zzum client) throws RemoteException
   {
      com.google.android.gms.auth.account.zzb service = (com.google.android.gms.auth.account.zzb) client.v();
      zzul.zza callback = new zzul.zza()
      {
         @Override
         public void a(Account account)
         {
            zzul.zzb result;
            if (account != null)
            {
               result = new zzul.zzb(Status.RESULT_SUCCESS, account);
            }
            else
            {
               // A null account is reported with zzul.a, the status built with code 13, rather
               // than a success status.
               result = new zzul.zzb(zzul.a, (Account)null);
            }

            ZzulClosure2.this.a(result);
         }
      };
      // The name is read when the call runs, not when the request is made, so it must be set
      // before a runs.
      String name = this.accountName;
      service.a(callback, name);
   }

   @Override
   protected void a(Api.zzb client) throws RemoteException
   {
      this.a((zzum)client);
   }

   @Override
   protected Result b(Status status)
   {
      return this.a(status);
   }

   protected ZzulClosure2()
   {
      super(null, null);
   }
}
