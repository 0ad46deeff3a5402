package com.google.android.gms.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.zzg;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

// The app invite client builds its service's interface from the binder, through the tree's own proxy and stub.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GmsClientsTest {

    @Test
    public void appInviteCallsReachItsServiceThroughTheProxy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Looper looper = Looper.getMainLooper();
        zzg settings = new zzg("com.renlero");

        // The app invite service is reached through the tree's own proxy and stub (zzuk): a call made on the
        // interface built from the binder arrives at the service with its callback and invitation id.
        zzuh appInvite = new zzuh(context, looper, null, null, settings);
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

    @Test
    public void driveChildrenAndFileQueryAnswerWithTheirEntries() throws Exception {
        // The Drive service answers each listing with its metadata rows.
        IDriveService drive = (IDriveService) Proxy.newProxyInstance(IDriveService.class.getClassLoader(), new Class<?>[]{IDriveService.class},
                (proxy, method, args) -> {
                    ((StatusCallback) args[args.length - 1]).onMetadataBufferResponse(new MetadataBufferResponse(new DataHolder()));
                    return null;
                });
        DriveService service = new DriveService(RuntimeEnvironment.getApplication(), drive);
        DriveResourceImpl folder = new DriveResourceImpl(new DriveId("folder-1"));
        ZzahrClosure6 children = new ZzahrClosure6();
        children.resource = folder;
        children.doExecute(service);
        ZzahrClosure7 query = new ZzahrClosure7();
        query.resource = folder;
        query.doExecute(service);
        for (Result listing : new Result[]{children.await(), query.await()}) {
            assertTrue(listing instanceof DriveApi.MetadataBufferResult);
            assertTrue(listing.getStatus().isSuccess());
        }
    }

    @Test
    public void invitationCallsCarryTheirActivityAndInvitationId() throws Exception {
        List<String> converted = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent referral = new Intent(Intent.ACTION_VIEW).putExtra("com.google.android.gms.appinvite.REFERRAL_BUNDLE", new Bundle());
        zzuh appInvite = new zzuh(activity, Looper.getMainLooper(), null, null, new zzg("com.renlero")) {
            @Override
            public void a(zzuj callback) {
                try {
                    callback.a(Status.RESULT_SUCCESS, referral);
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void a(zzuj callback, String invitationId) {
                converted.add(invitationId);
            }
        };
        // asked with auto launch, the referral the service answers is opened; a conversion names its invitation
        new zzug().new zze(activity, true, activity.getIntent()).a(appInvite);
        assertEquals(referral, shadowOf(activity).getNextStartedActivity());
        new zzug().new zzd("inv-7").a(appInvite);
        assertEquals("[inv-7]", converted.toString());
    }
}
