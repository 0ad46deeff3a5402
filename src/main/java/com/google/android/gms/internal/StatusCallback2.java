/*
 * Relays each Status unchanged to the zzzv.zzb given at construction; many closures in this
 * package pass themselves in as that target.
 */
package com.google.android.gms.internal;

import com.google.android.gms.common.api.Status;

public class StatusCallback2
  extends zzaos.zza
{
  private final zzzv.zzb<Status> callback;
  
  public StatusCallback2(zzzv.zzb<Status> paramResultCallback)
  {
    this.callback = paramResultCallback;
  }
  
  @Override
  public void a(Status paramStatus)
  {
    this.callback.a(paramStatus);
  }
}
