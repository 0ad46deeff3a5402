/*
 * Issues a DataUpdateListenerRegistrationRequest on a zzant client, built from the request field
 * and a StatusCallback2 that routes the reply Status back to this closure.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.fitness.request.DataUpdateListenerRegistrationRequest;

class ZzaozClosure4
  extends zzant.zzc
{
  DataUpdateListenerRegistrationRequest request;
  
  @Override
  protected void a(zzant client)
    throws RemoteException
  {
    StatusCallback2 localStatusCallback2 = new StatusCallback2(this);
    ((zzaoi)client.v()).a(new DataUpdateListenerRegistrationRequest(this.request, localStatusCallback2));
  }
}
