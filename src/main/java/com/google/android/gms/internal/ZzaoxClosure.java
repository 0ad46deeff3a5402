/*
 * Issues a DataTypeCreateRequest on a zzanr client. The request is built from the request field
 * and a DataTypeResultCallback that wraps this closure, so the reply returns here. a(Status) and
 * b(Status) both build a DataTypeResult from a bare Status.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.DataTypeCreateRequest;
import com.google.android.gms.fitness.result.DataTypeResult;

class ZzaoxClosure
  extends zzanr.zza
{
  DataTypeCreateRequest request;
  
  protected DataTypeResult a(Status paramStatus)
  {
    return DataTypeResult.a(paramStatus);
  }
  
  @Override
  protected void a(Api.zzb client)
    throws RemoteException
  {
    // The cast throws ClassCastException if the client passed in is not a zzanr.
    a((zzanr)client);
  }
  
  protected void a(zzanr client)
    throws RemoteException
  {
    ConfigApiImpl.DataTypeResultCallback localDataTypeResultCallback = new ConfigApiImpl.DataTypeResultCallback(this);
    ((zzaog)client.v()).a(new DataTypeCreateRequest(this.request, localDataTypeResultCallback));
  }
  
  @Override
  protected Result b(Status paramStatus)
  {
    return a(paramStatus);
  }
}
