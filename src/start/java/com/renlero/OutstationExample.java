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

import com.google.gson.Gson;
import com.renlero.activities.OutstationBookRideActivity;
import com.renlero.activities.PaymentSelectionActivity;
import com.renlero.activities.SelectCarModelActivity;
import com.renlero.activities.SelectPickupDateTimeActivity;
import com.renlero.activities.TimePickerActivity;
import com.renlero.activities.VerifyRedeemActivity;
import com.renlero.mapmodule.SendLocationActivity;
import com.renlero.models.BookingModel;
import com.renlero.models.CityModel2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/**
 * An outstation trip by car model as a new user books it (README): SelectCarModelActivity started
 * with the pickup city (Pune), the pickup date and time (tomorrow 10:00) and the trip (to Nashik, 2 days,
 * 420 km planned); reads the rates of each kind of car, picks the Toyota Innova Crysta and reads the
 * fare worked out; sets the pickup on the map, the date and time, books and pays cash; prints what
 * the screen hands back. Prints each screen's texts and saves PNGs under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OutstationExample {

    @Test
    public void bookOutstation() {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876540001");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCarModelActivity.class);
        intent.putExtra("pickupUTCDate", date);
        intent.putExtra("pickupUTCTime", "10:00");
        intent.putExtra("confirmBookingModel", new Gson().fromJson("{routeId: '12', minimumUnits: '2', maxBudget: '420'}", BookingModel.class));
        intent.putExtra("mSelectedCityModel", new Gson().fromJson("{cityId: 1, cityName: 'Pune', cityLatitude: 18.5204, "
                + "cityLongitude: 73.8567, pickupDate: '" + date + "'}", CityModel2.class));
        SelectCarModelActivity screen = Robolectric.buildActivity(SelectCarModelActivity.class, intent).setup().get();
        RecyclerView kinds = (RecyclerView) screen.findViewById(R.id.recyclerview1);
        ListView cars = (ListView) screen.findViewById(R.id.lstModel);
        String[] firstCar = {"Maruti Swift", "Maruti Dzire", "Toyota Innova"};
        // the sedan is chosen first
        for (int kind : new int[]{1, 0, 2}) {
            if (kind != 1) {
                row(kinds, kind).itemView.performClick();
            }
            String first = firstCar[kind];
            TestSupport.waitFor(() -> cars.getAdapter() != null && cars.getAdapter().getCount() > 0 && ((TextView) cars.getAdapter()
                    .getView(0, null, cars).findViewById(R.id.row_select_model_car_name)).getText().toString().equals(first));
            show(screen, "OutstationCarModels" + kind);
        }

        cars.performItemClick(cars.getAdapter().getView(1, null, cars), 1, 1);
        Intent formIntent = OneWayFlow.started(screen, OutstationBookRideActivity.class);
        OutstationBookRideActivity form = Robolectric.buildActivity(OutstationBookRideActivity.class, formIntent).setup().get();
        show(form, "OutstationFare");
        form.findViewById(R.id.book_ride_tv_pickup_address).performClick();
        OneWayFlow.run(form, OneWayFlow.started(form, SendLocationActivity.class), SendLocationActivity.class, map -> {
            OneWayFlow.moveMap(OneWayFlow.map(map, R.id.activity_send_location_map), 18.5308, 73.8475);
            TestSupport.waitFor(() -> map.findViewById(R.id.btnSave).isEnabled());
            map.findViewById(R.id.btnSave).performClick();
        });
        form.findViewById(R.id.book_ride_tv_pickup_date).performClick();
        OneWayFlow.run(form, OneWayFlow.started(form, SelectPickupDateTimeActivity.class), SelectPickupDateTimeActivity.class,
                picker -> OneWayFlow.tapDay((CalendarView) picker.findViewById(R.id.calendarView), date));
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
        show(form, "OutstationBookingForm");

        form.findViewById(R.id.book_ride_btn_confirm_booking).performClick();
        OneWayFlow.run(form, OneWayFlow.started(form, PaymentSelectionActivity.class), PaymentSelectionActivity.class, payment -> {
            show(payment, "OutstationPayment");
            ListView list = (ListView) payment.findViewById(R.id.activity_payment_selection_list);
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            OneWayFlow.run(payment, OneWayFlow.started(payment, VerifyRedeemActivity.class), VerifyRedeemActivity.class, verify -> {
            });
        });
        shadowOf(screen).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        Intent result = shadowOf(screen).getResultIntent();
        System.out.println("SelectCarModelActivity answered " + (shadowOf(screen).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "no booking")
                + ": paymentmode " + result.getIntExtra("paymentmode", 0) + ", booking " + TestSupport.server().bookings
                .get(String.valueOf(((com.renlero.model.ConfirmBookingModel) result.getSerializableExtra("confirmBookingModel")).getBookingId())));
    }

    /** Prints the screen's visible texts and saves it as target/screens/<name>.png. */
    private static void show(Activity activity, String name) {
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
    }
}
