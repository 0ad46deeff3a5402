/*
 * Sends a zzbq request with dataType in the first slot and null in the second; ZzapbClosure5 fills
 * the other slot instead.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.fitness.data.DataType;

class ZzapbClosure4
  extends zzanv.zzc
{
  DataType dataType;
  
  @Override
  protected void a(zzanv client)
    throws RemoteException
  {
    StatusCallback2 localStatusCallback2 = new StatusCallback2(this);
    ((zzaok)client.v()).a(new com.google.android.gms.fitness.request.zzbq(this.dataType, null, localStatusCallback2));
  }
}
