package com.renlero;

import static com.renlero.OneWayFlow.row;
import static com.renlero.StartApp.show;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renlero.activities.BookRideTest;
import com.renlero.activities.OutstationBookRideActivity;
import com.renlero.activities.PaymentSelectionActivity;
import com.renlero.activities.SelectCarModelActivity;
import com.renlero.activities.VerifyRedeemActivity;
import com.renlero.models.BookingModel;
import com.renlero.models.CityModel2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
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
        BookRideTest.setPickup(form, (map, googleMap) -> {
        }, 18.5308, 73.8475);
        BookRideTest.setDate(form, date);
        BookRideTest.setTime(form, "10:00:AM");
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
}
