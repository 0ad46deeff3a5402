/*
 * Sends a zzbb request to a zzanx client carrying intent, a StatusCallback2 wrapping this closure,
 * and type last.
 */
package com.google.android.gms.internal;

import android.app.PendingIntent;
import android.os.RemoteException;

class ZzapdClosure5
  extends zzanx.zzc
{
  PendingIntent intent;
  int type;
  
  @Override
  protected void a(zzanx client)
    throws RemoteException
  {
    StatusCallback2 localStatusCallback2 = new StatusCallback2(this);
    ((zzaom)client.v()).a(new com.google.android.gms.fitness.request.zzbb(this.intent, localStatusCallback2, this.type));
  }
}
