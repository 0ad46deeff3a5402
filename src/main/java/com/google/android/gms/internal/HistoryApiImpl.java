/*
 * Implements HistoryApi and provides DataReadResultCallback. ZzaozClosure6 places this callback in
 * its DataReadRequest. The callback folds replies that arrive in several batches into one
 * DataReadResult and passes that single object to its zzzv.zzb.
 */
package com.google.android.gms.internal;

import android.util.Log;

import com.google.android.gms.fitness.HistoryApi;
import com.google.android.gms.fitness.result.DataReadResult;

public class HistoryApiImpl
  implements HistoryApi
{
  static class DataReadResultCallback
    extends zzanz.zza
  {
    private final zzzv.zzb<DataReadResult> callback;
    /**
     * Counts the batches received so far and is compared with mergedResult.d() after each one.
     */
    private int eventCount = 0;
    private DataReadResult mergedResult = null;
    
    DataReadResultCallback(zzzv.zzb<DataReadResult> paramResultCallback)
    {
      this.callback = paramResultCallback;
    }
    
    // Merges incoming batches and delivers the result once all batches have arrived.
    @Override
    public void a(DataReadResult paramDataReadResult)
    {
      // Locking on this keeps concurrent deliveries from interleaving the merge, the increment and
      // the comparison.
      synchronized (this)
      {
        if (Log.isLoggable("Fitness", 2))
        {
          // The logged index is the count before this batch, so the first batch logs as 0.
          int i = this.eventCount;
          Log.v("Fitness", "Received batch result " + i);
        }
        if (this.mergedResult == null) {
          this.mergedResult = paramDataReadResult;
        } else {
          this.mergedResult.a(paramDataReadResult);
        }
        this.eventCount = (1 + this.eventCount);
        // For example, if d() returns 3, the first two calls fall through and the callback fires
        // on the third; the object delivered is the first batch, with the later batches folded
        // into it.
        if (this.eventCount == this.mergedResult.d()) {
          this.callback.a(this.mergedResult);
        }
        return;
      }
    }
  }
}
