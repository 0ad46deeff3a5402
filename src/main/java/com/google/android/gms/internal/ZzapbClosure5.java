/*
 * Sends a zzbq request with null in the first slot and dataSource in the second, the mirror of
 * ZzapbClosure4.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.fitness.data.DataSource;

class ZzapbClosure5
  extends zzanv.zzc
{
  DataSource dataSource;
  
  @Override
  protected void a(zzanv client)
    throws RemoteException
  {
    StatusCallback2 localStatusCallback2 = new StatusCallback2(this);
    ((zzaok)client.v()).a(new com.google.android.gms.fitness.request.zzbq(null, this.dataSource, localStatusCallback2));
  }
}
