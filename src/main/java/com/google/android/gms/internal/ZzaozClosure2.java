/*
 * Issues a DataDeleteRequest on a zzant client, built from the request field and a StatusCallback2
 * that routes the reply Status back here.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.fitness.request.DataDeleteRequest;

class ZzaozClosure2
  extends zzant.zzc
{
  DataDeleteRequest request;
  
  @Override
  protected void a(zzant client)
    throws RemoteException
  {
    StatusCallback2 localStatusCallback2 = new StatusCallback2(this);
    ((zzaoi)client.v()).a(new DataDeleteRequest(this.request, localStatusCallback2));
  }
}
