/*
 * Implements GoalsApi with an empty body that declares no members.
 */
package com.google.android.gms.internal;

import com.google.android.gms.fitness.GoalsApi;

public class GoalsApiImpl
  implements GoalsApi
{}
