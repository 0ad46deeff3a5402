/*
 * Implements SensorsApi and supplies StatusCallbackWrapper, which relays a Status to its zzzv.zzb,
 * and SensorStopListener, a hook that ZzapcClosure3 implements and ZzapcClosure4 passes into the
 * wrapper.
 */
package com.google.android.gms.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.SensorsApi;

public class SensorsApiImpl
  implements SensorsApi
{
  static class StatusCallbackWrapper
    extends zzaos.zza
  {
    private final zzzv.zzb<Status> callback;
    private final SensorsApiImpl.SensorStopListener sensorStopListener;
    
    StatusCallbackWrapper(zzzv.zzb<Status> paramResultCallback, SensorsApiImpl.SensorStopListener paramSensorStopListener)
    {
      this.callback = paramResultCallback;
      this.sensorStopListener = paramSensorStopListener;
    }
    
    @Override
    public void a(Status paramStatus)
    {
      // The listener runs only when one was supplied and the status reports success, and it runs
      // before the callback receives the status; a null listener or a failed status goes straight
      // to the callback.
      if ((this.sensorStopListener != null) && (paramStatus.isSuccess())) {
        this.sensorStopListener.onSensorStop();
      }
      this.callback.a(paramStatus);
    }
  }
  
  static abstract interface SensorStopListener
  {
    public abstract void onSensorStop();
  }
}
