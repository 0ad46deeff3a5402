/*
 * Queries a zzant client for dataType with a zzd request. The request holds an anonymous zzany.zza
 * callback, dataType and flag, and the callback forwards each DailyTotalResult to this closure.
 * a(Status) and b(Status) build a DailyTotalResult from a Status together with dataType.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.result.DailyTotalResult;

class ZzaozClosure7
  extends zzant.zza
{
  DataType dataType;
  boolean flag;
  
  protected DailyTotalResult a(Status paramStatus)
  {
    return DailyTotalResult.a(paramStatus, this.dataType);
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
    zzany.zza callback = new zzany.zza()
    {
      @Override
      public void a(DailyTotalResult paramAnonymousDailyTotalResult)
        throws RemoteException
      {
        ZzaozClosure7.this.a(paramAnonymousDailyTotalResult);
      }
    };
    // zzd takes the callback first, then dataType, then flag, which is not the order of the
    // fields.
    com.google.android.gms.fitness.request.zzd request = new com.google.android.gms.fitness.request.zzd(callback, this.dataType, this.flag);
    ((zzaoi)client.v()).a(request);
  }
  
  @Override
  protected Result b(Status paramStatus)
  {
    return a(paramStatus);
  }
}
