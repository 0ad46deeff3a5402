/*
 * Sends a zzbm request for subscription to a zzanv client, with the boolean argument fixed at
 * false and a StatusCallback2 relaying the reply here.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.fitness.data.Subscription;

class ZzapbClosure3
  extends zzanv.zzc
{
  Subscription subscription;
  
  @Override
  protected void a(zzanv client)
    throws RemoteException
  {
    StatusCallback2 localStatusCallback2 = new StatusCallback2(this);
    ((zzaok)client.v()).a(new com.google.android.gms.fitness.request.zzbm(this.subscription, false, localStatusCallback2));
  }
}
