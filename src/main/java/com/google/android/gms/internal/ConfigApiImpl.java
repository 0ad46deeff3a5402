/*
 * Implements ConfigApi and supplies DataTypeResultCallback, which ZzaoxClosure and ZzaoxClosure2
 * place in their outgoing requests so each DataTypeResult that comes back is handed, unchanged, to
 * the zzzv.zzb they wrapped.
 */
package com.google.android.gms.internal;

import com.google.android.gms.fitness.ConfigApi;
import com.google.android.gms.fitness.result.DataTypeResult;

public class ConfigApiImpl
  implements ConfigApi
{
  static class DataTypeResultCallback
    extends zzaob.zza
  {
    private final zzzv.zzb<DataTypeResult> callback;
    
    DataTypeResultCallback(zzzv.zzb<DataTypeResult> paramResultCallback)
    {
      this.callback = paramResultCallback;
    }
    
    @Override
    public void a(DataTypeResult paramDataTypeResult)
    {
      this.callback.a(paramDataTypeResult);
    }
  }
}
