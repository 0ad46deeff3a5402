/*
 * Calls zzbf on a zzanx client with packageName, sessionId and a SessionStopCallback wrapping this
 * closure, so the SessionStopResult returns here. a(Status) and b(Status) build a
 * SessionStopResult from a bare Status.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.result.SessionStopResult;

class ZzapdClosure2
  extends zzanx.zza
{
  String packageName;
  /**
   * zzbf takes packageName before sessionId; both fields are read only when the call is issued.
   */
  String sessionId;
  
  protected SessionStopResult a(Status paramStatus)
  {
    return SessionStopResult.a(paramStatus);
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
    SessionsApiImpl.SessionStopCallback localSessionStopCallback = new SessionsApiImpl.SessionStopCallback(this);
    ((zzaom)client.v()).a(new com.google.android.gms.fitness.request.zzbf(this.packageName, this.sessionId, localSessionStopCallback));
  }
  
  @Override
  protected Result b(Status paramStatus)
  {
    return a(paramStatus);
  }
}
