package com.renlero.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;
import com.renlero.activities.DashBoardActivity;
import com.renlero.services.FetchUserCityService;
import com.renlero.services.RecentAddressListService;
import com.renlero.services.UpdateUserLatLongService;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers the screens share: logging, toasts, progress, device data, validation and dates.
 */
public class AppUtils {

    private static ProgressDialog progressDialog;

    public static void logMessage(String tag, String message) {
        Log.d(tag, "" + message);
    }

    public static void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void showProgress(Context context) {
        hideProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window that showed it is already gone
            }
        }
        progressDialog = null;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsCodename() {
        return "Android " + Build.VERSION.SDK_INT;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isValidName(String name) {
        return name != null && name.trim().matches("[\\p{L} .'-]{2,}");
    }

    public static boolean isValidMobile(String mobile) {
        return mobile != null && mobile.matches("\\d{10}");
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** A random alphanumeric string, such as a payment transaction id. */
    public static String generateRandomString(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(chars.charAt(random.nextInt(chars.length())));
        }
        return builder.toString();
    }

    public static boolean isGpsEnabled(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isLocationAvailable(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isLocationEnabled(Activity activity) {
        return isGpsEnabled(activity) && isLocationAvailable(activity);
    }

    /** Starts the work the dashboard keeps up in the background: recent addresses and GST numbers, the user's city and location. */
    public static void startBackgroundServices(Context context) {
        context.startService(new Intent(context, RecentAddressListService.class));
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            context.startService(new Intent(context, FetchUserCityService.class));
            context.startService(new Intent(context, UpdateUserLatLongService.class));
        }
    }

    /** The dashboard's bottom bar shows again and its overlays go: no popup or screen is over the dashboard. */
    public static void showDashboardProgress(Context context) {
        if (DashBoardActivity.bottomView != null) {
            DashBoardActivity.bottomView.setVisibility(View.VISIBLE);
            DashBoardActivity.overlayView.setVisibility(View.GONE);
            DashBoardActivity.overlayMenuView.setVisibility(View.GONE);
        }
    }

    /** A popup or screen opens over the dashboard: its bottom bar hides. */
    public static void hideDashboardProgress(Context context) {
        if (DashBoardActivity.bottomView != null) {
            DashBoardActivity.bottomView.setVisibility(View.GONE);
        }
    }

    /** Booked, confirmed or on its way: the ride can still be changed or cancelled. */
    public static boolean isAllowedCode(String bookStatus) {
        return "0".equals(bookStatus) || "1".equals(bookStatus) || "5".equals(bookStatus)
                || "6".equals(bookStatus) || "7".equals(bookStatus) || "9".equals(bookStatus);
    }

    /** Completed: the ride can be rated and its invoice sent. */
    public static boolean isEligibleCode(String bookStatus) {
        return "2".equals(bookStatus);
    }

    /** "2026-12-10" and "10:30" (or "10:30:AM") as "10 Dec 2026, 10:30 AM". */
    public static String formatDateTime(String date, String time) {
        String value = date + " " + time;
        for (String pattern : new String[]{"yyyy-MM-dd hh:mm:a", "yyyy-MM-dd hh:mm a", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                Date parsed = new SimpleDateFormat(pattern, Locale.US).parse(value);
                return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(parsed);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return value;
    }

    /** "2026-12-10 10:30:00" as "10 Dec 2026, 10:30 AM". */
    public static String formatDateTimeWithSeconds(String dateTime) {
        int space = dateTime == null ? -1 : dateTime.indexOf(' ');
        return space < 0 ? dateTime : formatDateTime(dateTime.substring(0, space), dateTime.substring(space + 1));
    }

    public static CharSequence getDayOfMonth(String date) {
        return formatDate(date, "dd");
    }

    public static CharSequence getMonthAbbreviation(String date) {
        return formatDate(date, "MMM");
    }

    private static String formatDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            return "";
        }
    }

    /** A wallet recharge was pushed: the open dashboard is built again, with the new wallet credits. */
    public static void onWalletRecharged(Context context) {
        final Activity dashboard = com.renlero.activities.DashBoardActivity.instance;
        if (dashboard != null && !dashboard.isFinishing()) {
            dashboard.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dashboard.recreate();
                }
            });
        }
    }

    /** Whether Play services can be used on this device (logs why not otherwise). */
    public static boolean checkPlayServices(Activity activity) {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (result != 0) { // ConnectionResult.SUCCESS
            logMessage("AppUtils", "Play services are not available: " + result);
        }
        return result == 0;
    }
}
