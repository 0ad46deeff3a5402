/*
 * Collects the result types and the callback base for WorkAccountApi requests. a is the status
 * built with code 13, used by ZzulClosure2 and ZzulClosure3 when the service reports no account or
 * false. zza makes both callback methods throw, so each request overrides only the one it expects.
 * zzb carries a status and an account; zzc carries only a status.
 */
package com.google.android.gms.internal;

import android.accounts.Account;

import com.google.android.gms.auth.account.WorkAccountApi;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class zzul implements WorkAccountApi
{
   /**
    * Built once and shared, so every failure result refers to the same Status instance.
    */
   static final Status a = new Status(13);

   static class zza extends com.google.android.gms.auth.account.zza.zza_2
   {
      public zza()
      {
      }

      @Override
      public void a(Account account)
      {
         throw new UnsupportedOperationException();
      }

      @Override
      public void a(boolean success)
      {
         throw new UnsupportedOperationException();
      }
   }

   static class zzb implements com.google.android.gms.auth.account.WorkAccountApi.AddAccountResult
   {
      private final Account b;
      private final Status a;

      /**
       * The account may be null, as on the failure paths in ZzulClosure2.
       */
      public zzb(Status status, Account account)
      {
         this.a = status;
         this.b = account;
      }

      @Override
      public Status getStatus()
      {
         return this.a;
      }
   }

   static class zzc implements Result
   {
      private final Status a;

      public zzc(Status status)
      {
         this.a = status;
      }

      @Override
      public Status getStatus()
      {
         return this.a;
      }
   }
}
