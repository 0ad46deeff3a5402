/*
 * Sends a zzav request built from request, sensorListener, intent and a StatusCallback2 to a zzanw
 * client. The result type is Status itself, so a(Status) and b(Status) return the given Status
 * unchanged.
 */
package com.google.android.gms.internal;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.SensorRequest;

class ZzapcClosure2
  extends zzanw.zzc
{
  SensorRequest request;
  com.google.android.gms.fitness.data.zzu sensorListener;
  PendingIntent intent;
  
  @Override
  protected Status a(Status paramStatus)
  {
    return paramStatus;
  }
  
  @Override
  protected void a(zzanw client)
    throws RemoteException
  {
    StatusCallback2 localStatusCallback2 = new StatusCallback2(this);
    ((zzaol)client.v()).a(new com.google.android.gms.fitness.request.zzav(this.request, this.sensorListener, this.intent, localStatusCallback2));
  }
  
  @Override
  protected Result b(Status paramStatus)
  {
    return a(paramStatus);
  }
}
