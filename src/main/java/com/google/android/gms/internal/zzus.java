/*
 * Callback base whose three methods all throw UnsupportedOperationException. A subclass must
 * override the method its reply uses, and a reply of any other kind throws.
 */
package com.google.android.gms.internal;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.Status;

public class zzus extends zzve.zza
{
   public zzus()
   {
   }

   @Override
   public void a(Status status)
   {
      throw new UnsupportedOperationException();
   }

   @Override
   public void a(Status status, Credential credential)
   {
      throw new UnsupportedOperationException();
   }

   @Override
   public void a(Status status, String s)
   {
      throw new UnsupportedOperationException();
   }
}
