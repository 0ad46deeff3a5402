/*
 * Reads goals through a zzans client. The request field and an anonymous zzaoe.zza callback are
 * combined into a new GoalsReadRequest, and a(Status) and b(Status) turn a bare Status into a
 * GoalsResult.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.GoalsReadRequest;
import com.google.android.gms.fitness.result.GoalsResult;

class ZzaoyClosure
  extends zzans.zza
{
  GoalsReadRequest request;
  
  protected GoalsResult a(Status paramStatus)
  {
    return GoalsResult.a(paramStatus);
  }
  
  @Override
  protected void a(Api.zzb client)
    throws RemoteException
  {
    a((zzans)client);
  }
  
  protected void a(zzans client)
    throws RemoteException
  {
    zzaoe.zza callback = new zzaoe.zza()
    {
      @Override
      public void a(GoalsResult paramAnonymousGoalsResult)
        throws RemoteException
      {
        // Qualifying with ZzaoyClosure.this sends the reply to the enclosing closure instance
        // rather than to the anonymous callback.
        ZzaoyClosure.this.a(paramAnonymousGoalsResult);
      }
    };
    ((zzaoh)client.v()).a(new GoalsReadRequest(this.request, callback));
  }
  
  @Override
  protected Result b(Status paramStatus)
  {
    return a(paramStatus);
  }
}
