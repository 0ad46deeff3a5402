/*
 * Sends a zzw request to a zzanr client; it carries only a StatusCallback2 wrapping this closure,
 * so the reply Status returns here.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

class ZzaoxClosure3
  extends zzanr.zzc
{
  @Override
  protected void a(zzanr client)
    throws RemoteException
  {
    StatusCallback2 localStatusCallback2 = new StatusCallback2(this);
    ((zzaog)client.v()).a(new com.google.android.gms.fitness.request.zzw(localStatusCallback2));
  }
}
