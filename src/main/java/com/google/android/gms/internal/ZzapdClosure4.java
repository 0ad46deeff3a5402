/*
 * Reads sessions through a zzanx client. A new SessionReadRequest pairs the request field with a
 * SessionReadCallback wrapping this closure, so the SessionReadResult returns here. a(Status) and
 * b(Status) build a SessionReadResult from a bare Status.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResult;

class ZzapdClosure4
  extends zzanx.zza
{
  SessionReadRequest request;
  
  protected SessionReadResult a(Status paramStatus)
  {
    return SessionReadResult.a(paramStatus);
  }
  
  @Override
  protected void a(Api.zzb client)
    throws RemoteException
  {
    a((zzanx)client);
  }
  
  protected void a(zzanx client)
    throws RemoteException
  {
    // The callback receives this closure, so a reply reaches this closure's zzzv.zzb side and not
    // a separate object.
    SessionsApiImpl.SessionReadCallback localSessionReadCallback = new SessionsApiImpl.SessionReadCallback(this);
    ((zzaom)client.v()).a(new SessionReadRequest(this.request, localSessionReadCallback));
  }
  
  @Override
  protected Result b(Status paramStatus)
  {
    return a(paramStatus);
  }
}
