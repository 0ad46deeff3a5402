/*
 * Issues a SessionInsertRequest on a zzanx client, built from the request field and a
 * StatusCallback2 that routes the reply Status back here.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.fitness.request.SessionInsertRequest;

class ZzapdClosure3
  extends zzanx.zzc
{
  SessionInsertRequest request;
  
  @Override
  protected void a(zzanx client)
    throws RemoteException
  {
    StatusCallback2 localStatusCallback2 = new StatusCallback2(this);
    ((zzaom)client.v()).a(new SessionInsertRequest(this.request, localStatusCallback2));
  }
}
