/*
 * Sends a zzax request built from sensorListener and intent to a zzanw client. It uses
 * StatusCallbackWrapper instead of StatusCallback2, so sensorStopListener runs on a successful
 * Status before that Status reaches this closure; a null sensorStopListener is skipped.
 */
package com.google.android.gms.internal;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

class ZzapcClosure4
  extends zzanw.zzc
{
  SensorsApiImpl.SensorStopListener sensorStopListener;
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
    SensorsApiImpl.StatusCallbackWrapper localStatusCallbackWrapper = new SensorsApiImpl.StatusCallbackWrapper(this, this.sensorStopListener);
    ((zzaol)client.v()).a(new com.google.android.gms.fitness.request.zzax(this.sensorListener, this.intent, localStatusCallbackWrapper));
  }
  
  @Override
  protected Result b(Status paramStatus)
  {
    return a(paramStatus);
  }
}
