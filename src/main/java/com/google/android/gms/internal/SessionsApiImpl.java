/*
 * Implements SessionsApi and supplies two relays. ZzapdClosure4 uses SessionReadCallback for
 * session reads, and ZzapdClosure2 uses SessionStopCallback in its zzbf request. Each relay passes
 * its result untouched to the zzzv.zzb it was constructed with.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.fitness.SessionsApi;
import com.google.android.gms.fitness.result.SessionReadResult;
import com.google.android.gms.fitness.result.SessionStopResult;

public class SessionsApiImpl
  implements SessionsApi
{
  static class SessionReadCallback
    extends zzaoq.zza
  {
    private final zzzv.zzb<SessionReadResult> callback;
    
    SessionReadCallback(zzzv.zzb<SessionReadResult> paramResultCallback)
    {
      this.callback = paramResultCallback;
    }
    
    /**
     * Unlike SessionStopCallback's override, this one declares RemoteException, so code calling it
     * directly must handle that checked exception.
     */
    @Override
    public void a(SessionReadResult paramSessionReadResult)
      throws RemoteException
    {
      this.callback.a(paramSessionReadResult);
    }
  }
  
  static class SessionStopCallback
    extends zzaor.zza
  {
    private final zzzv.zzb<SessionStopResult> callback;
    
    SessionStopCallback(zzzv.zzb<SessionStopResult> paramResultCallback)
    {
      this.callback = paramResultCallback;
    }
    
    @Override
    public void a(SessionStopResult paramSessionStopResult)
    {
      this.callback.a(paramSessionStopResult);
    }
  }
}
