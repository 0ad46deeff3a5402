package com.google.android.gms.internal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzg;
import com.google.android.gms.drive.DriveResourceId;
import com.google.android.gms.drive.DriveSpace;
import com.google.android.gms.drive.events.ChangeEvent;
import com.google.android.gms.drive.events.ChangeListener;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

// Runs the jobs of the bundled Play services internals and prints what each returns:
// mvn -o -q test -Dtest=PlayServicesExample -Dsurefire.failIfNoSpecifiedTests=false
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayServicesExample {

    private static <T> T readBack(Parcelable written, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        written.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    private static String show(DriveSpaceListParcel p) {
        return "{version " + p.versionCode + ", resource " + p.resourceId + ", flags " + p.flags + ", spaces " + p.spaces + ", explicit default " + p.explicitDefaultSpaceString + "}";
    }

    private static String show(NamedFlagParcel p) {
        return "{version " + p.versionCode + ", " + p.name + "=" + p.enabled + "}";
    }

    private static String show(IntBoolParcel p) {
        return "{version " + p.versionCode + ", network " + p.networkPreference + ", battery " + p.batteryPreference + ", roaming " + p.roamingAllowed + "}";
    }

    private static void print(String job, String written, String read) {
        System.out.println(job + ": wrote " + written + ", read back " + read + (written.equals(read) ? " (equal)" : " (DIFFERENT)"));
    }

    private static Location location(String provider, double latitude, double longitude, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        return location;
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Looper main = Looper.getMainLooper();

        DriveSpaceListParcel spaces = new DriveSpaceListParcel(1, new DriveResourceId("0BwwA4oUTeiV1TGRPeTVjaWRDY1E"), 3,
                Arrays.asList(new DriveSpace("DRIVE"), new DriveSpace("APP_DATA_FOLDER")), true);
        print("Drive space list", show(spaces), show(readBack(spaces, DriveSpaceListParcel.CREATOR)));
        NamedFlagParcel flag = new NamedFlagParcel(2, "roaming_uploads", true);
        print("Named flag", show(flag), show(readBack(flag, NamedFlagParcel.CREATOR)));
        IntBoolParcel preferences = new IntBoolParcel(1, 2, 257, true);
        print("IntBool (upload preferences)", show(preferences), show(readBack(preferences, IntBoolParcel.CREATOR)));

        HistoryApiImpl.DataReadResultCallback history = new HistoryApiImpl.DataReadResultCallback(new zzzv.zzb<DataReadResult>() {
            @Override
            public void a(DataReadResult result) {
                System.out.println("History: delivered one result, " + result.getStatus() + ", data sets " + result.getDataSets());
            }
        });
        System.out.println("History: batch 1 of 2 arrives");
        history.a(new DataReadResult(Status.RESULT_SUCCESS, Collections.singletonList(DataSet.create(new DataSource("steps:morning"))), 2));
        System.out.println("History: batch 2 of 2 arrives");
        history.a(new DataReadResult(Status.RESULT_SUCCESS, Collections.singletonList(DataSet.create(new DataSource("steps:evening"))), 2));

        DriveEventListenerStub events = new DriveEventListenerStub(main, context, 1, new ChangeListener() {
            @Override
            public void onChange(ChangeEvent event) {
                System.out.println("Drive event: ChangeListener.onChange got a change event (type " + event.getType() + ")");
            }
        });
        events.onEvent(new DriveEventResponse(new ChangeEvent()));
        shadowOf(main).idle();

        zzg settings = new zzg(context.getPackageName());
        zzud appIndexing = new zzud(context, main, settings, null, null);
        zzua search = new zzua.zza() {
            @Override
            public void a(zzub callbacks, String packageName, zztx[] actions) {
            }
        };
        System.out.println("App indexing client: starts " + appIndexing.a() + ", binds " + appIndexing.b() + ", interface from binder: " + (appIndexing.b(search.asBinder()) == search));
        zzuh appInvite = new zzuh(context, main, null, null, settings);
        System.out.println("App invite client: starts " + appInvite.a() + ", binds " + appInvite.b() + ", auth package " + appInvite.s().getString("authPackage"));
        zzum workAccount = new zzum(context, main, settings, null, null);
        System.out.println("Work account client: starts " + workAccount.a() + ", binds " + workAccount.b());

        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 28.6139, 77.2090, 1000));
        GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        System.out.println("Location: onConnected");
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        System.out.println("Location: onConnectionFailed " + result);
                    }
                }).build();
        client.connect();
        shadowOf(main).idle();
        Location last = LocationServices.FusedLocationApi.getLastLocation(client);
        System.out.println("Location: connected " + client.isConnected() + ", FusedLocationApi is zzarl " + (LocationServices.FusedLocationApi instanceof zzarl)
                + ", last location " + last.getLatitude() + "," + last.getLongitude());
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                System.out.println("Location: onLocationChanged " + location.getLatitude() + "," + location.getLongitude());
            }
        };
        LocationRequest request = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        System.out.println("Location: requestLocationUpdates -> " + LocationServices.FusedLocationApi.requestLocationUpdates(client, request, listener).await());
        shadowOf(manager).simulateLocation(location(LocationManager.GPS_PROVIDER, 19.0760, 72.8777, 2000));
        shadowOf(main).idle();
        System.out.println("Location: removeLocationUpdates -> " + LocationServices.FusedLocationApi.removeLocationUpdates(client, listener).await());
        shadowOf(manager).simulateLocation(location(LocationManager.GPS_PROVIDER, 12.9716, 77.5946, 3000));
        shadowOf(main).idle();
        System.out.println("Location: after removal the listener heard nothing more; last location now "
                + LocationServices.FusedLocationApi.getLastLocation(client).getLatitude());
    }
}
