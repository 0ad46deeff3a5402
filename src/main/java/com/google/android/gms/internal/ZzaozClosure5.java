/*
 * Sends a zzq request carrying the intent field and a StatusCallback2 wrapping this closure to a
 * zzant client.
 */
package com.google.android.gms.internal;

import android.app.PendingIntent;
import android.os.RemoteException;

class ZzaozClosure5
  extends zzant.zzc
{
  PendingIntent intent;
  
  @Override
  protected void a(zzant client)
    throws RemoteException
  {
    StatusCallback2 localStatusCallback2 = new StatusCallback2(this);
    ((zzaoi)client.v()).a(new com.google.android.gms.fitness.request.zzq(this.intent, localStatusCallback2));
  }
}
