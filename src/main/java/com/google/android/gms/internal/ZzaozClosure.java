/*
 * Sends a zzg request built from dataSet, a StatusCallback2 wrapping this closure, and flag, in
 * that argument order, to the zzaoi cast of a zzant client's v().
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.fitness.data.DataSet;

class ZzaozClosure
  extends zzant.zzc
{
  DataSet dataSet;
  boolean flag;
  
  @Override
  protected void a(zzant client)
    throws RemoteException
  {
    StatusCallback2 localStatusCallback2 = new StatusCallback2(this);
    ((zzaoi)client.v()).a(new com.google.android.gms.fitness.request.zzg(this.dataSet, localStatusCallback2, this.flag));
  }
}
