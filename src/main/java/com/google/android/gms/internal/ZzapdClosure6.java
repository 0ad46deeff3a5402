/*
 * Sends a zzbh request carrying the intent field and a StatusCallback2 wrapping this closure to a
 * zzanx client.
 */
package com.google.android.gms.internal;

import android.app.PendingIntent;
import android.os.RemoteException;

class ZzapdClosure6
  extends zzanx.zzc
{
  PendingIntent intent;
  
  @Override
  protected void a(zzanx client)
    throws RemoteException
  {
    StatusCallback2 localStatusCallback2 = new StatusCallback2(this);
    ((zzaom)client.v()).a(new com.google.android.gms.fitness.request.zzbh(this.intent, localStatusCallback2));
  }
}
