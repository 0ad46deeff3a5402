package com.google.android.gms.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.accounts.Account;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// The app indexing, app invite and work account clients name their service and build its interface from its binder.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GmsClientsTest {

    @Test
    public void clientsNameTheirServiceAndBuildItsInterface() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Looper looper = Looper.getMainLooper();
        zzg settings = new zzg("com.renlero");

        zzud appIndexing = new zzud(context, looper, settings, null, null);
        assertEquals("com.google.android.gms.icing.LIGHTWEIGHT_INDEX_SERVICE", appIndexing.a());
        assertEquals("com.google.android.gms.appdatasearch.internal.ILightweightAppDataSearch", appIndexing.b());
        zzua search = new zzua.zza() {
            @Override
            public void a(zzub callbacks, String packageName, zztx[] actions) {
            }
        };
        assertSame(search, appIndexing.b(search.asBinder()));

        zzum workAccount = new zzum(context, looper, settings, null, null);
        assertEquals("com.google.android.gms.auth.account.workaccount.START", workAccount.a());
        assertEquals("com.google.android.gms.auth.account.IWorkAccountService", workAccount.b());
        com.google.android.gms.auth.account.zzb accounts = new com.google.android.gms.auth.account.zzb.zza() {
            @Override
            public void a(boolean enabled) {
            }

            @Override
            public void a(com.google.android.gms.auth.account.zza callback, String accountName) {
            }

            @Override
            public void a(com.google.android.gms.auth.account.zza callback, Account account) {
            }
        };
        assertSame(accounts, workAccount.b(accounts.asBinder()));

        // The app invite service is reached through the tree's own proxy and stub (zzuk): a call made on the
        // interface built from the binder arrives at the service with its callback and invitation id.
        zzuh appInvite = new zzuh(context, looper, null, null, settings);
        assertEquals("com.google.android.gms.appinvite.service.START", appInvite.a());
        assertEquals("com.google.android.gms.appinvite.internal.IAppInviteService", appInvite.b());
        assertEquals("com.renlero", appInvite.s().getString("authPackage"));
        final List<String> calls = new ArrayList<>();
        zzuk service = new zzuk.zza() {
            @Override
            public void a(zzuj callback) {
                calls.add("getInvitation " + (callback != null));
            }

            @Override
            public void a(zzuj callback, String invitationId) {
                calls.add("updateInvitationOnInstall " + invitationId);
            }

            @Override
            public void b(zzuj callback, String invitationId) {
                calls.add("convertInvitation " + invitationId);
            }

            @Override
            public android.os.IBinder asBinder() {
                return this;
            }
        };
        zzuk proxy = (zzuk) appInvite.b(service.asBinder());
        zzuj callback = new zzuj.zza() {
            @Override
            public void a(Status status) {
            }

            @Override
            public void a(Status status, Intent intent) {
            }
        };
        proxy.a(callback);
        proxy.b(callback, "inv-42");
        assertEquals("[getInvitation true, convertInvitation inv-42]", calls.toString());
    }
}
