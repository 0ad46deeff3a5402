/*
 * Implements RecordingApi and supplies SubscriptionsResultCallback. ZzapbClosure and ZzapbClosure2
 * place this callback in their zzam requests, and it passes each ListSubscriptionsResult unchanged
 * to the zzzv.zzb it was built with.
 */
package com.google.android.gms.internal;

import com.google.android.gms.fitness.RecordingApi;
import com.google.android.gms.fitness.result.ListSubscriptionsResult;

public class RecordingApiImpl
  implements RecordingApi
{
  static class SubscriptionsResultCallback
    extends zzaon.zza
  {
    private final zzzv.zzb<ListSubscriptionsResult> callback;
    
    SubscriptionsResultCallback(zzzv.zzb<ListSubscriptionsResult> paramResultCallback)
    {
      this.callback = paramResultCallback;
    }
    
    @Override
    public void a(ListSubscriptionsResult paramListSubscriptionsResult)
    {
      this.callback.a(paramListSubscriptionsResult);
    }
  }
}
