/*
 * Lists subscriptions through a zzanv client, passing dataType as zzam's first argument. Replies
 * return through RecordingApiImpl.SubscriptionsResultCallback, and a(Status) and b(Status) build a
 * ListSubscriptionsResult from a bare Status.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.result.ListSubscriptionsResult;

class ZzapbClosure2
  extends zzanv.zza
{
  /**
   * Sent as zzam's first argument; if it is still null, the request is built exactly as
   * ZzapbClosure builds its own.
   */
  DataType dataType;
  
  protected ListSubscriptionsResult a(Status paramStatus)
  {
    return ListSubscriptionsResult.a(paramStatus);
  }
  
  @Override
  protected void a(Api.zzb client)
    throws RemoteException
  {
    a((zzanv)client);
  }
  
  protected void a(zzanv client)
    throws RemoteException
  {
    RecordingApiImpl.SubscriptionsResultCallback localSubscriptionsResultCallback = new RecordingApiImpl.SubscriptionsResultCallback(this);
    ((zzaok)client.v()).a(new com.google.android.gms.fitness.request.zzam(this.dataType, localSubscriptionsResultCallback));
  }
  
  @Override
  protected Result b(Status paramStatus)
  {
    return a(paramStatus);
  }
}
