/*
 * Callback base that keeps a zzzv.zzb to deliver results to and gives four callback methods empty
 * bodies. Subclasses such as zzuf.zzd override only the one they use.
 */
package com.google.android.gms.internal;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.Status;

public abstract class zzuc<T> extends zzub.zza
{
   protected zzzv.zzb<T> a;

   public zzuc(zzzv.zzb<T> cb)
   {
      this.a = cb;
   }

   @Override
   public void a(Status status)
   {
   }

   @Override
   public void a(Status status, ParcelFileDescriptor parcelFileDescriptor)
   {
   }

   @Override
   public void a(Status status, boolean query)
   {
   }

   @Override
   public void a(zztr.zzb result)
   {
   }
}
