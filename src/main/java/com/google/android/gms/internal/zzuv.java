/*
 * An immutable CredentialRequestResult holding a status and a credential; getStatus is the only
 * accessor defined here.
 */
package com.google.android.gms.internal;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.api.Status;

public final class zzuv implements CredentialRequestResult
{
   private final Status a;
   private final Credential b;

   public zzuv(Status status, Credential credential)
   {
      this.a = status;
      this.b = credential;
   }

   /**
    * Factory for a status-only result; the credential is left null.
    */
   public static zzuv a(Status status)
   {
      return new zzuv(status, (Credential)null);
   }

   @Override
   public Status getStatus()
   {
      return this.a;
   }
}
