/*
 * Reads history data through a zzant client. A new DataReadRequest pairs the request field with a
 * HistoryApiImpl.DataReadResultCallback, which merges batched replies before handing the combined
 * result back to this closure.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

class ZzaozClosure6
  extends zzant.zza
{
  DataReadRequest request;
  
  protected DataReadResult a(Status paramStatus)
  {
    // The Status-only result also reads request.a() and request.b(), so a null request throws
    // NullPointerException here as well.
    return DataReadResult.a(paramStatus, this.request.a(), this.request.b());
  }
  
  @Override
  protected void a(Api.zzb client)
    throws RemoteException
  {
    a((zzant)client);
  }
  
  protected void a(zzant client)
    throws RemoteException
  {
    HistoryApiImpl.DataReadResultCallback localDataReadResultCallback = new HistoryApiImpl.DataReadResultCallback(this);
    ((zzaoi)client.v()).a(new DataReadRequest(this.request, localDataReadResultCallback));
  }
  
  @Override
  protected Result b(Status paramStatus)
  {
    return a(paramStatus);
  }
}
