/*
 * An immutable AppInviteInvitationResult that pairs a status with an intent; only the status is
 * exposed, through getStatus.
 */
package com.google.android.gms.internal;

import android.content.Intent;

import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.common.api.Status;

public class zzui implements AppInviteInvitationResult {
    private final Status a;
    private final Intent b;

    public zzui(Status status, Intent intent) {
        this.a = status;
        this.b = intent;
    }

    @Override
    public Status getStatus() {
        return this.a;
    }
}
