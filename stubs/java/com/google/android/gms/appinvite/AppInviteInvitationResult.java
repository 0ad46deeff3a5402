package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.Result;

// Stand-in for Play services' AppInviteInvitationResult: the invitation an app was opened with.
public interface AppInviteInvitationResult extends Result {
}
