/*
 * Queries data sources through a zzanw client. A new DataSourcesRequest pairs the request field
 * with a zzanp built around this closure. a(Status) and b(Status) build a DataSourcesResult from a
 * bare Status.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.DataSourcesRequest;
import com.google.android.gms.fitness.result.DataSourcesResult;

class ZzapcClosure
  extends zzanw.zza
{
  DataSourcesRequest request;
  
  protected DataSourcesResult a(Status paramStatus)
  {
    return DataSourcesResult.a(paramStatus);
  }
  
  @Override
  protected void a(Api.zzb client)
    throws RemoteException
  {
    a((zzanw)client);
  }
  
  protected void a(zzanw client)
    throws RemoteException
  {
    // zzanp receives this closure, so whatever it delivers reaches this closure.
    zzanp callback = new zzanp(this);
    ((zzaol)client.v()).a(new DataSourcesRequest(this.request, callback));
  }
  
  @Override
  protected Result b(Status paramStatus)
  {
    return a(paramStatus);
  }
}
