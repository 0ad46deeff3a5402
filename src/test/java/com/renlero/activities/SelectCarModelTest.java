package com.renlero.activities;

import static com.renlero.OneWayFlow.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renlero.OneWayFlow;
import com.renlero.R;
import com.renlero.TestSupport;
import com.renlero.mapmodule.SendLocationActivity;
import com.renlero.models.BookingModel;
import com.renlero.models.CityModel2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/** An outstation trip by car model: the kinds of car of the pickup city, their cars' rates, the fare and its booking. */
@RunWith(RobolectricTestRunner.class)
public class SelectCarModelTest {

    private static final AtomicInteger MOBILES = new AtomicInteger();
    private Context context;
    private String userId;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        userId = TestSupport.signIn(context, String.format("93500%05d", MOBILES.incrementAndGet()));
    }

    private static String day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    /** The screen as a trip from the city is started: to Goa (route 13) for 2 days, 400 km planned, at 10:00 on that day. */
    private SelectCarModelActivity open(int cityId, String cityName, String date) {
        Intent intent = new Intent(context, SelectCarModelActivity.class);
        intent.putExtra("pickupUTCDate", date);
        intent.putExtra("pickupUTCTime", "10:00");
        intent.putExtra("confirmBookingModel", new Gson().fromJson("{routeId: '13', minimumUnits: '2', maxBudget: '400'}", BookingModel.class));
        intent.putExtra("mSelectedCityModel", new Gson().fromJson("{cityId: " + cityId + ", cityName: '" + cityName
                + "', cityLatitude: 18.5204, cityLongitude: 73.8567, pickupDate: '" + date + "'}", CityModel2.class));
        return Robolectric.buildActivity(SelectCarModelActivity.class, intent).setup().get();
    }

    /** The kinds of car, once shown; the one shown chosen loads its cars' rates as it is drawn. */
    private static RecyclerView kinds(SelectCarModelActivity screen) {
        RecyclerView kinds = (RecyclerView) screen.findViewById(R.id.recyclerview1);
        TestSupport.waitFor(() -> kinds.getAdapter() != null);
        return kinds;
    }

    /** The rows of the cars' rates (name, rate) once the kind chosen has loaded them. */
    private static List<String> rates(SelectCarModelActivity screen, String firstCar) {
        ListView list = (ListView) screen.findViewById(R.id.lstModel);
        List<String> rates = new ArrayList<>();
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.row_select_model_car_name)).getText().toString().equals(firstCar));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rates.add(((TextView) row.findViewById(R.id.row_select_model_car_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.row_select_model_per_km_rate)).getText());
        }
        return rates;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void carOfAKindBookedForItsFareAndTheBookingHandedBack() {
        SelectCarModelActivity screen = open(1, "Pune", day(1));
        RecyclerView kinds = kinds(screen);
        assertEquals(3, kinds.getAdapter().getItemCount());
        assertEquals("Hatchback", ((TextView) row(kinds, 0).itemView.findViewById(R.id.row_item_car_name)).getText().toString());
        assertEquals("SUV", ((TextView) row(kinds, 2).itemView.findViewById(R.id.row_item_car_name)).getText().toString());
        // the sedan is chosen first
        assertEquals(List.of("Maruti Dzire Rs 11 / KM", "Honda City Rs 13 / KM"), rates(screen, "Maruti Dzire"));
        row(kinds, 0).itemView.performClick();
        assertEquals(List.of("Maruti Swift Rs 9 / KM", "Hyundai i20 Rs 9.5 / KM"), rates(screen, "Maruti Swift"));
        row(kinds, 2).itemView.performClick();
        assertEquals(List.of("Toyota Innova Rs 14 / KM", "Toyota Innova Crysta Rs 17 / KM"), rates(screen, "Toyota Innova"));

        // 2 days of at least 300 km: 600 km x 17 + 2 x 300 driver allowance, and 5% GST
        ListView cars = (ListView) screen.findViewById(R.id.lstModel);
        cars.performItemClick(cars.getAdapter().getView(1, null, cars), 1, 1);
        Intent formIntent = OneWayFlow.started(screen, OutstationBookRideActivity.class);
        OutstationBookRideActivity form = Robolectric.buildActivity(OutstationBookRideActivity.class, formIntent).setup().get();
        assertEquals("Pune Outstation, 600 km", text(form, R.id.book_ride_tv_route));
        assertEquals("SUV", text(form, R.id.book_ride_tv_car));
        assertEquals("Rs 11,340", text(form, R.id.book_ride_tv_fare));
        assertEquals(View.GONE, form.findViewById(R.id.book_ride_ll_drop_address).getVisibility());

        form.findViewById(R.id.book_ride_tv_pickup_address).performClick();
        OneWayFlow.run(form, OneWayFlow.started(form, SendLocationActivity.class), SendLocationActivity.class, map -> {
            OneWayFlow.moveMap(OneWayFlow.map(map, R.id.activity_send_location_map), 18.5308, 73.8475);
            TestSupport.waitFor(() -> map.findViewById(R.id.btnSave).isEnabled());
            map.findViewById(R.id.btnSave).performClick();
        });
        form.findViewById(R.id.book_ride_tv_pickup_date).performClick();
        OneWayFlow.run(form, OneWayFlow.started(form, SelectPickupDateTimeActivity.class), SelectPickupDateTimeActivity.class,
                picker -> OneWayFlow.tapDay((CalendarView) picker.findViewById(R.id.calendarView), day(1)));
        form.findViewById(R.id.book_ride_tv_pickup_time).performClick();
        OneWayFlow.run(form, OneWayFlow.started(form, TimePickerActivity.class), TimePickerActivity.class, picker -> {
            RecyclerView slots = (RecyclerView) picker.findViewById(R.id.time_picker_recycler_view);
            TestSupport.waitFor(() -> slots.getAdapter() != null);
            int slot = 0;
            while (!((TextView) row(slots, slot).itemView.findViewById(R.id.row_tv_date)).getText().toString().equals("10:00:AM")) {
                slot++;
            }
            // the fare is the car's whatever the time
            assertEquals(View.GONE, row(slots, slot).itemView.findViewById(R.id.row_tv_price).getVisibility());
            row(slots, slot).itemView.performClick();
            row(slots, slot);
        });
        assertEquals("Rs 11,340", text(form, R.id.book_ride_tv_fare));

        form.findViewById(R.id.book_ride_btn_confirm_booking).performClick();
        OneWayFlow.run(form, OneWayFlow.started(form, PaymentSelectionActivity.class), PaymentSelectionActivity.class, payment -> {
            assertEquals("Rs 11,340", text(payment, R.id.activity_payment_selection_tv_price));
            ListView list = (ListView) payment.findViewById(R.id.activity_payment_selection_list);
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            OneWayFlow.run(payment, OneWayFlow.started(payment, VerifyRedeemActivity.class), VerifyRedeemActivity.class, verify -> {
            });
        });
        shadowOf(screen).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("paymentmode", 0));

        JsonObject booking = null;
        for (JsonObject each : TestSupport.server().bookings.values()) {
            booking = each.get("userId").getAsString().equals(userId) ? each : booking;
        }
        assertEquals("SUV (Toyota Innova Crysta)", booking.get("carType").getAsString());
        assertEquals("Goa", booking.get("dropCityName").getAsString());
        assertEquals("Shivajinagar, Pune", booking.get("pickupAddress").getAsString());
        assertEquals(day(1) + " 10:00", booking.get("pickupDateTime").getAsString());
        assertEquals(11340, booking.get("finalAmount").getAsDouble(), 0.001);
        assertEquals("1", booking.get("paymentType").getAsString());
    }

    @Test
    public void pastPickupAndCityWithoutOutstationTripsAreRefused() {
        SelectCarModelActivity past = open(1, "Pune", day(-1));
        kinds(past);
        rates(past, "Maruti Dzire");
        ListView cars = (ListView) past.findViewById(R.id.lstModel);
        cars.performItemClick(cars.getAdapter().getView(0, null, cars), 0, 0);
        TestSupport.waitFor(() -> "Please choose a pickup at least 2 hours from now".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(past).getNextStartedActivity());
        assertFalse(past.isFinishing());

        SelectCarModelActivity bengaluru = open(3, "Bengaluru", day(1));
        TestSupport.waitFor(() -> "We do not offer outstation trips from this city yet".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ((RecyclerView) bengaluru.findViewById(R.id.recyclerview1)).getAdapter());
    }
}
