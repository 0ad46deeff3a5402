/*
 * Implements BleApi, declaring only one private static Status constant.
 */
package com.google.android.gms.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.BleApi;

public class BleApiImpl
  implements BleApi
{
  private static final Status errorStatus = new Status(5007);
}
