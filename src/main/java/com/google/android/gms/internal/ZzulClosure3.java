/*
 * Sends an Account to the work-account service and reports the outcome as a zzul.zzc result. The
 * callback maps true to RESULT_SUCCESS and false to the zzul.a status, then delivers the result
 * through this request's a(Result). b wraps any status it receives the same way.
 */
package com.google.android.gms.internal;

import android.accounts.Account;
import android.os.RemoteException;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

class ZzulClosure3 extends zzzv.zza<Result, zzum>
{
   Account account;

   @Override
   protected Result b(Status status)
   {
      return new zzul.zzc(status);
   }

   @Override
   protected void a(zzum client) throws RemoteException
   {
      com.google.android.gms.auth.account.zzb service = (com.google.android.gms.auth.account.zzb) client.v();
      zzul.zza callback = new zzul.zza()
      {
         @Override
         public void a(boolean success)
         {
            Status status;
            if (success)
            {
               status = Status.RESULT_SUCCESS;
            }
            else
            {
               status = zzul.a;
            }

            ZzulClosure3.this.a(new zzul.zzc(status));
         }
      };
      // Read when the call runs, so the account must be set before a is invoked.
      Account targetAccount = this.account;
      service.a(callback, targetAccount);
   }

   protected ZzulClosure3()
   {
      super(null, null);
   }
}
