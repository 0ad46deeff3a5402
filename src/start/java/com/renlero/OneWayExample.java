package com.renlero;

import static com.renlero.OneWayFlow.row;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.renlero.activities.BookRideActivity;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.PaymentSelectionActivity;
import com.renlero.activities.SelectPickupDateTimeActivity;
import com.renlero.activities.SplashActivity;
import com.renlero.activities.TimePickerActivity;
import com.renlero.activities.VerifyRedeemActivity;
import com.renlero.mapmodule.SendLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/**
 * A one-way booking as a new user makes it (README): a user signed up with the stand-in starts the
 * app; on the one-way tab types "mum" and picks Mumbai, picks Pune and reads the fare of each car,
 * selects the sedan; on the map moves once to Pune (out of Mumbai) and reads the message, then sets
 * the pickup in Andheri; picks tomorrow at 10:00 AM and books with cash; reads the confirmation.
 * Then books Mumbai to Nashik the same way. Prints each screen's texts and saves PNGs under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OneWayExample {

    @Test
    public void bookOneWay() {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876543211");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, next[0]).setup().get();
        RecyclerView drops = (RecyclerView) dashboard.findViewById(R.id.drop_city_recyclerview);
        TestSupport.waitFor(() -> drops.getAdapter() != null);

        dashboard.findViewById(R.id.fragment_dashboard_btn_pickup_city).performClick();
        ((TextView) dashboard.findViewById(R.id.pickup_city_edt_search)).setText("mum");
        show(dashboard, "OneWayPickupSearch");
        row((RecyclerView) dashboard.findViewById(R.id.pickup_city_recyclerView), 0).itemView.performClick();
        TestSupport.waitFor(() -> drops.getAdapter().getItemCount() == 2);
        show(dashboard, "OneWayDropCities");

        book(dashboard, 0, true);
        dashboard.onBackPressed();
        book(dashboard, 1, false);
    }

    /** Books the drop city `route` in a sedan, pickup in Andheri tomorrow at 10:00 AM, cash. */
    private static void book(DashBoardActivity dashboard, int route, boolean outOfCityFirst) {
        row((RecyclerView) dashboard.findViewById(R.id.drop_city_recyclerview), route).itemView.performClick();
        show(dashboard, "OneWayFares" + route);
        row((RecyclerView) dashboard.findViewById(R.id.dialog_fare_recyclerview), 1).itemView
                .findViewById(R.id.row_fare_btn_select).performClick();
        Intent formIntent = OneWayFlow.started(dashboard, BookRideActivity.class);
        BookRideActivity form = Robolectric.buildActivity(BookRideActivity.class, formIntent).setup().get();

        form.findViewById(R.id.book_ride_tv_pickup_address).performClick();
        OneWayFlow.run(form, OneWayFlow.started(form, SendLocationActivity.class), SendLocationActivity.class, map -> {
            GoogleMap googleMap = OneWayFlow.map(map, R.id.activity_send_location_map);
            if (outOfCityFirst) {
                OneWayFlow.moveMap(googleMap, 18.5308, 73.8475);
                TestSupport.waitFor(() -> map.findViewById(R.id.activity_sendlocation_address_error).getVisibility() == View.VISIBLE);
                show(map, "OneWayMapOutOfCity");
            }
            OneWayFlow.moveMap(googleMap, 19.1136, 72.8697);
            TestSupport.waitFor(() -> map.findViewById(R.id.btnSave).isEnabled());
            show(map, "OneWayMapPickup" + route);
            map.findViewById(R.id.btnSave).performClick();
        });

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        form.findViewById(R.id.book_ride_tv_pickup_date).performClick();
        OneWayFlow.run(form, OneWayFlow.started(form, SelectPickupDateTimeActivity.class), SelectPickupDateTimeActivity.class,
                picker -> OneWayFlow.tapDay((CalendarView) picker.findViewById(R.id.calendarView),
                        new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime())));
        form.findViewById(R.id.book_ride_tv_pickup_time).performClick();
        OneWayFlow.run(form, OneWayFlow.started(form, TimePickerActivity.class), TimePickerActivity.class, picker -> {
            RecyclerView slots = (RecyclerView) picker.findViewById(R.id.time_picker_recycler_view);
            TestSupport.waitFor(() -> slots.getAdapter() != null);
            int slot = 0;
            while (!((TextView) row(slots, slot).itemView.findViewById(R.id.row_tv_date)).getText().toString().equals("10:00:AM")) {
                slot++;
            }
            row(slots, slot).itemView.performClick();
            row(slots, slot);
        });
        show(form, "OneWayBookingForm" + route);

        form.findViewById(R.id.book_ride_btn_confirm_booking).performClick();
        OneWayFlow.run(form, OneWayFlow.started(form, PaymentSelectionActivity.class), PaymentSelectionActivity.class, payment -> {
            ListView list = (ListView) payment.findViewById(R.id.activity_payment_selection_list);
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            OneWayFlow.run(payment, OneWayFlow.started(payment, VerifyRedeemActivity.class), VerifyRedeemActivity.class, verify -> {
            });
        });
        shadowOf(dashboard).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_calendar_btn_Cancel).performClick();
        show(dashboard, "OneWayConfirmation" + route);
    }

    /** Prints the screen's visible texts and saves it as target/screens/<name>.png. */
    static void show(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(bitmap));
        System.out.println("Screen: " + name);
        StartApp.printTexts(root, "  ");
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("Saved " + file);
    }
}
