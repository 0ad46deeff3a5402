/*
 * Sends a zzbd request for session to a zzanx client, with a StatusCallback2 relaying the reply
 * Status back to this closure.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.fitness.data.Session;

class ZzapdClosure
  extends zzanx.zzc
{
  Session session;
  
  @Override
  protected void a(zzanx client)
    throws RemoteException
  {
    StatusCallback2 localStatusCallback2 = new StatusCallback2(this);
    ((zzaom)client.v()).a(new com.google.android.gms.fitness.request.zzbd(this.session, localStatusCallback2));
  }
}
