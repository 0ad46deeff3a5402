/*
 * Implements the invitation API as three request types that each run against a zzuh client and
 * finish with a result. Each request's generic hook casts the client to zzuh and calls its typed
 * method, and each builds a failure result from a bare Status. Replies come back through callbacks
 * based on zza, which override only the callback method they expect. One request resolves the
 * invitation intent, and the other two pass an invitation id to the client.
 */
package com.google.android.gms.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.appinvite.AppInviteApi;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class zzug implements AppInviteApi {

    /**
     * Request that resolves an invitation: a holds the activity, b the auto-launch flag and c the
     * intent already on hand.
     */
    final class zze extends zzug.zzb {

        private boolean b;
        private Intent c;
        private Activity a;

        zze(Activity activity, boolean autoLaunch, Intent intent) {
            this.a = activity;
            this.b = autoLaunch;
            this.c = intent;
        }

        /**
         * The failure result pairs the status with a new empty Intent instead of the caller's
         * intent c.
         */
        protected AppInviteInvitationResult a(Status status) {
            return new zzui(status, new Intent());
        }

        protected void a(zzuh client) throws RemoteException {

            // A referral intent is already present: report it without waiting for the service.
            if (AppInviteReferral.a(this.c)) {
                this.a(new zzui(Status.RESULT_SUCCESS, this.c));
                // The client is still called, with a null callback, since the result has already
                // been set from c.
                client.a((zzuj) null);
                return;
            }

            client.a((zzuj) new zzug.zza() {
                @Override
                public void a(Status status, Intent intent) {
                    // The result is set first, whatever the intent holds, so the launch below
                    // comes only after it.
                    zze.this.a(new zzui(status, intent));
                    if (AppInviteReferral.a(intent)) {
                        // Launching needs the auto-launch flag and a non-null activity; without
                        // either, the referral is only reported.
                        if (zze.this.b && zze.this.a != null) {
                            zze.this.a.startActivity(intent);
                        }
                    }
                }
            });

        }

        /**
         * The generic hook casts the client, so a client that is not a zzuh throws
         * ClassCastException.
         */
        @Override
        protected void a(Api.zzb client) throws RemoteException {
            this.a((zzuh) client);
        }

        @Override
        protected Result b(Status status) {
            return this.a(status);
        }
    }


    /**
     * Both callback methods throw until overridden, so a reply to a method a subclass did not
     * override fails loudly.
     */
    static class zza extends zzuj.zza {
        public zza() {
        }

        @Override
        public void a(Status status) throws RemoteException {
            throw new UnsupportedOperationException();
        }

        @Override
        public void a(Status status, Intent intent) {
            throw new UnsupportedOperationException();
        }
    }

    final class zzd extends zzug.zzb {

        private String a;

        zzd(String invitationId) {
            this.a = invitationId;
        }

        protected Status a(Status status) {
            return status;
        }

        protected void a(zzuh client) throws RemoteException {
            // The invitation id goes to client.a here, while zzc sends it to client.b with the
            // same callback shape.
            client.a(new zzug.zza() {
                @Override
                public void a(Status status) throws RemoteException {
                    // The returned status is itself the request's result.
                    zzd.this.a((Result) status);
                }
            }, this.a);
        }

        @Override
        protected void a(Api.zzb client) throws RemoteException {
            this.a((zzuh) client);
        }

        @Override
        protected Result b(Status status) {
            return this.a(status);
        }

    }

    final class zzc extends zzug.zzb {

        private String a;

        zzc(String invitationId) {
            this.a = invitationId;
        }

        protected Status a(Status status) {
            return status;
        }

        protected void a(zzuh client) throws RemoteException {
            client.b(new zzug.zza() {
                @Override
                public void a(Status status) throws RemoteException {
                    zzc.this.a((Result) status);
                }
            }, this.a);
        }

        @Override
        protected void a(Api.zzb client) throws RemoteException {
            this.a((zzuh) client);
        }

        @Override
        protected Result b(Status status) {
            return this.a(status);
        }

    }

    /**
     * Shared base that binds each request's result type R to the zzuh client type.
     */
    abstract static class zzb<R extends Result>
            extends zzzv.zza<R, zzuh> {

        protected zzb() {
            super(null, null);
        }
    }
}
