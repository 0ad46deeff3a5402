/*
 * Implements SensorStopListener by passing listener to the object returned by zzao.zza.a().
 */
package com.google.android.gms.internal;

import com.google.android.gms.fitness.request.OnDataPointListener;

class ZzapcClosure3
  implements SensorsApiImpl.SensorStopListener
{
  OnDataPointListener listener;
  
  @Override
  public void onSensorStop()
  {
    com.google.android.gms.fitness.request.zzao.zza.a().a(this.listener);
  }
}
