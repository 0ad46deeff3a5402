package com.renlero.activities;

import static com.renlero.OneWayFlow.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonObject;
import com.renlero.OneWayFlow;
import com.renlero.R;
import com.renlero.TestSupport;
import com.renlero.fragments.BookConfirmFragment;
import com.renlero.fragments.MyRidesTest;
import com.renlero.mapmodule.SendLocationActivity;
import com.renlero.services.CalendarPermissionEventLogService;
import com.renlero.utils.AppConstants;
import com.renlero.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

/** The one-way booking form, from the dashboard's fare sheet to the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class BookRideTest {

    private static final AtomicInteger MOBILES = new AtomicInteger();
    private Context context;
    private String userId;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        userId = TestSupport.signIn(context, String.format("93300%05d", MOBILES.incrementAndGet()));
        PrefsHelper.putString(context, "configuration_default_city", "Pune");
    }

    public static String tomorrow() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The booking form of the pickup city's drop city `route` in car `car`, from the dashboard's fare sheet. */
    private static Intent openForm(DashBoardActivity dashboard, int route, int car) {
        row((RecyclerView) dashboard.findViewById(R.id.drop_city_recyclerview), route).itemView.performClick();
        row((RecyclerView) dashboard.findViewById(R.id.dialog_fare_recyclerview), car).itemView
                .findViewById(R.id.row_fare_btn_select).performClick();
        return OneWayFlow.started(dashboard, BookRideActivity.class);
    }

    /** The pickup address set on the map, after what the user does there first. */
    public static void setPickup(BookRideActivity form, BiConsumer<SendLocationActivity, GoogleMap> first, double latitude, double longitude) {
        form.findViewById(R.id.book_ride_tv_pickup_address).performClick();
        OneWayFlow.run(form, OneWayFlow.started(form, SendLocationActivity.class), SendLocationActivity.class, map -> {
            GoogleMap googleMap = OneWayFlow.map(map, R.id.activity_send_location_map);
            first.accept(map, googleMap);
            OneWayFlow.moveMap(googleMap, latitude, longitude);
            TestSupport.waitFor(() -> map.findViewById(R.id.btnSave).isEnabled());
            map.findViewById(R.id.btnSave).performClick();
        });
    }

    public static void setDate(BookRideActivity form, String date) {
        form.findViewById(R.id.book_ride_tv_pickup_date).performClick();
        OneWayFlow.run(form, OneWayFlow.started(form, SelectPickupDateTimeActivity.class), SelectPickupDateTimeActivity.class,
                picker -> OneWayFlow.tapDay((CalendarView) picker.findViewById(R.id.calendarView), date));
    }

    /** The time slot `time` ("10:00:AM", as the picker shows it) of the date set. */
    public static void setTime(BookRideActivity form, String time) {
        form.findViewById(R.id.book_ride_tv_pickup_time).performClick();
        OneWayFlow.run(form, OneWayFlow.started(form, TimePickerActivity.class), TimePickerActivity.class, picker -> {
            RecyclerView slots = (RecyclerView) picker.findViewById(R.id.time_picker_recycler_view);
            TestSupport.waitFor(() -> slots.getAdapter() != null);
            int slot = 0;
            while (!((TextView) row(slots, slot).itemView.findViewById(R.id.row_tv_date)).getText().toString().equals(time)) {
                slot++;
            }
            row(slots, slot).itemView.performClick();
            // the tapped slot drawn again as the chosen one
            row(slots, slot);
        });
    }

    /** Confirms the booking and pays cash to the driver; the form answers what the payment answered. */
    public static Intent bookWithCash(BookRideActivity form) {
        form.findViewById(R.id.book_ride_btn_confirm_booking).performClick();
        OneWayFlow.run(form, OneWayFlow.started(form, PaymentSelectionActivity.class), PaymentSelectionActivity.class, payment -> {
            ListView list = (ListView) payment.findViewById(R.id.activity_payment_selection_list);
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            OneWayFlow.run(payment, OneWayFlow.started(payment, VerifyRedeemActivity.class), VerifyRedeemActivity.class, verify -> {
            });
        });
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        return shadowOf(form).getResultIntent();
    }

    private JsonObject lastBooking() {
        JsonObject last = null;
        for (JsonObject booking : TestSupport.server().bookings.values()) {
            if (booking.get("userId").getAsString().equals(userId)) {
                last = booking;
            }
        }
        return last;
    }

    private BookConfirmFragment confirmation(DashBoardActivity dashboard, Intent form, Intent result) {
        shadowOf(dashboard).receiveResult(form, Activity.RESULT_OK, result);
        TestSupport.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BookConfirmFragment);
        return (BookConfirmFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void bookingWithCashShowsTheConfirmationWithTheBookingIdAndEachRouteItsFare() {
        DashBoardActivity dashboard = OneWayFlow.openDashboard();
        Intent formIntent = openForm(dashboard, 0, 1);
        BookRideActivity form = Robolectric.buildActivity(BookRideActivity.class, formIntent).setup().get();
        assertEquals("Pune To Mumbai", text(form, R.id.book_ride_tv_route));
        assertEquals("Rs 2,475", text(form, R.id.book_ride_tv_fare));

        // the map moved once to Andheri, Mumbai: out of the pickup city
        setPickup(form, (map, googleMap) -> {
            OneWayFlow.moveMap(googleMap, 19.1136, 72.8697);
            TestSupport.waitFor(() -> map.findViewById(R.id.activity_sendlocation_address_error).getVisibility() == View.VISIBLE);
            assertEquals("This location is in different city : Mumbai", text(map, R.id.activity_sendlocation_address_error));
            assertFalse(map.findViewById(R.id.btnSave).isEnabled());
        }, 18.5308, 73.8475);
        assertEquals("Shivajinagar, Pune", text(form, R.id.book_ride_tv_pickup_address));
        setDate(form, tomorrow());
        setTime(form, "10:00:AM");
        assertEquals("10:00 AM", text(form, R.id.book_ride_tv_pickup_time));
        assertEquals("Rs 2,475", text(form, R.id.book_ride_tv_fare));
        Intent result = bookWithCash(form);

        JsonObject booking = lastBooking();
        assertEquals("1", booking.get("paymentType").getAsString());
        assertEquals(tomorrow(), booking.get("pickUpDate").getAsString());
        assertEquals("10:00", booking.get("pickUpTime").getAsString());
        assertEquals("Ravi Kumar", booking.get("passengerName").getAsString());
        BookConfirmFragment confirmation = confirmation(dashboard, formIntent, result);
        View shown = confirmation.getView();
        assertEquals("Pune To Mumbai", ((TextView) shown.findViewById(R.id.confirm_detail_tv_route)).getText().toString());
        assertEquals("Booking ID: " + booking.get("bookId").getAsString(),
                ((TextView) shown.findViewById(R.id.confirm_detail_tv_booking_id)).getText().toString());
        assertEquals("Shivajinagar, Pune", ((TextView) shown.findViewById(R.id.confirm_detail_tv_pickup_from)).getText().toString());
        assertEquals("Rs 2,475", ((TextView) shown.findViewById(R.id.confirm_detail_tv_price)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_calendar_btn_Cancel).performClick();
        boolean answered = false;
        for (Intent service : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            answered |= service.getComponent().getClassName().equals(CalendarPermissionEventLogService.class.getName())
                    && "no".equals(service.getStringExtra("message"));
        }
        assertTrue(answered);

        // a second booking, to Nashik: its own fare, (210 x 12 + 300) x 1.05 + 120
        dashboard.onBackPressed();
        TestSupport.waitFor(() -> dashboard.getSupportFragmentManager().getBackStackEntryCount() == 0);
        Intent nashikIntent = openForm(dashboard, 1, 1);
        BookRideActivity nashik = Robolectric.buildActivity(BookRideActivity.class, nashikIntent).setup().get();
        assertEquals("Rs 3,081", text(nashik, R.id.book_ride_tv_fare));
        setPickup(nashik, (map, googleMap) -> {
        }, 18.5074, 73.8077);
        setDate(nashik, tomorrow());
        setTime(nashik, "10:00:AM");
        ((TextView) nashik.findViewById(R.id.book_ride_edt_passenger_name)).setText("Ravi Kumār");
        Intent nashikResult = bookWithCash(nashik);
        JsonObject nashikBooking = lastBooking();
        assertNotEquals(booking.get("bookId"), nashikBooking.get("bookId"));
        assertEquals("Ravi Kumār", nashikBooking.get("passengerName").getAsString());
        View nashikShown = confirmation(dashboard, nashikIntent, nashikResult).getView();
        assertEquals("Pune To Nashik", ((TextView) nashikShown.findViewById(R.id.confirm_detail_tv_route)).getText().toString());
        assertEquals("Rs 3,081", ((TextView) nashikShown.findViewById(R.id.confirm_detail_tv_price)).getText().toString());

        // My Rides shows a ride's pickup as its pickup time
        Fragment detail = MyRidesTest.openRide(MyRidesTest.openMyRides(), 0, 0, R.id.ride_detail_tv_booking_id);
        assertEquals(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)) + ", 10:00 AM",
                ((TextView) detail.getView().findViewById(R.id.ride_detail_tv_pickup_time_date)).getText().toString());
    }

    /** The form of a hatchback from Pune to Mumbai: (150 x 10 + 300) x 1.05 + 270. */
    private static BookRideActivity hatchbackForm() {
        DashBoardActivity dashboard = OneWayFlow.openDashboard();
        return Robolectric.buildActivity(BookRideActivity.class, openForm(dashboard, 0, 0)).setup().get();
    }

    private static String applyCoupon(BookRideActivity form, String code) {
        TextView message = (TextView) form.findViewById(R.id.book_ride_tv_coupon_message);
        message.setText("");
        ((TextView) form.findViewById(R.id.book_ride_edt_coupon)).setText(code);
        form.findViewById(R.id.book_ride_btn_apply_coupon).performClick();
        TestSupport.waitFor(() -> message.length() > 0);
        return message.getText().toString();
    }

    @Test
    public void couponTakesItsDiscountOffTheBaseFare() {
        BookRideActivity form = hatchbackForm();
        assertEquals("Invalid coupon code", applyCoupon(form, "NOPE1"));
        assertEquals("Coupon FIRST100 applied: Rs 100 off the base fare", applyCoupon(form, "first100"));
        setPickup(form, (map, googleMap) -> {
        }, 18.5308, 73.8475);
        setDate(form, tomorrow());
        setTime(form, "10:00:AM");
        form.findViewById(R.id.book_ride_btn_confirm_booking).performClick();
        PaymentSelectionActivity payment = Robolectric.buildActivity(PaymentSelectionActivity.class,
                OneWayFlow.started(form, PaymentSelectionActivity.class)).setup().get();
        // (1800 - 100) x 1.05 + 270
        assertEquals("Rs 2,055", text(payment, R.id.activity_payment_selection_tv_price));
    }

    @Test
    public void aTimeNeedsADateFirstAndAPastDateHasNoSlots() {
        BookRideActivity form = hatchbackForm();
        form.findViewById(R.id.book_ride_tv_pickup_time).performClick();
        assertEquals(context.getString(R.string.error_pickup_date), ShadowToast.getTextOfLatestToast());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        setDate(form, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime()));
        form.findViewById(R.id.book_ride_tv_pickup_time).performClick();
        TimePickerActivity past = Robolectric.buildActivity(TimePickerActivity.class,
                OneWayFlow.started(form, TimePickerActivity.class)).setup().get();
        TestSupport.waitFor(() -> "No more pickups can be booked on this date, please choose a later date".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ((RecyclerView) past.findViewById(R.id.time_picker_recycler_view)).getAdapter());
    }

    @Test
    public void gstinHolderFoundAfterTheExpiredTokenIsRefreshed() {
        BookRideActivity form = hatchbackForm();
        form.findViewById(R.id.book_ride_tv_gst).performClick();
        PrefsHelper.putString(context, "accesstoken", "expired");
        OneWayFlow.run(form, OneWayFlow.started(form, SearchGSTNumberActivity.class), SearchGSTNumberActivity.class, search -> {
            ((TextView) search.findViewById(R.id.edt_search_gstin)).setText("acme");
            ListView found = (ListView) search.findViewById(R.id.pick_gst_list);
            TestSupport.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
            assertEquals(1, found.getAdapter().getCount());
            View holder = found.getAdapter().getView(0, null, found);
            assertEquals("GSTIN Holder Name : Acme Travels Pvt Ltd", ((TextView) holder.findViewById(R.id.row_gstin_name)).getText().toString());
            found.performItemClick(holder, 0, 0);
        });
        assertNotEquals("expired", PrefsHelper.getString(context, "accesstoken", ""));
        assertEquals("Acme Travels Pvt Ltd (GSTIN 27AAACA1234F1Z5)", text(form, R.id.book_ride_tv_gst));
    }

    @Test
    public void mapRefusesAnUnservedPlaceAndOffersTheRecentAddresses() {
        PrefsHelper.putString(context, AppConstants.PICKUP_ADDRESS_RESPONSE,
                "{\"addressList\":[{\"address\":\"Hinjewadi Phase 1, Pune\",\"latitude\":\"18.5912\",\"longitude\":\"73.7389\"}]}");
        BookRideActivity form = hatchbackForm();
        form.findViewById(R.id.book_ride_tv_pickup_address).performClick();
        OneWayFlow.run(form, OneWayFlow.started(form, SendLocationActivity.class), SendLocationActivity.class, map -> {
            // Lonavala: between the served places
            OneWayFlow.moveMap(OneWayFlow.map(map, R.id.activity_send_location_map), 18.7546, 73.4062);
            TestSupport.waitFor(() -> map.findViewById(R.id.activity_sendlocation_address_error).getVisibility() == View.VISIBLE);
            assertEquals("We do not serve this place yet", text(map, R.id.activity_sendlocation_address_error));
            assertFalse(map.findViewById(R.id.btnSave).isEnabled());

            map.findViewById(R.id.activity_sendlocation_recent_search).performClick();
            RecyclerView recent = (RecyclerView) map.findViewById(R.id.list_search);
            assertEquals(View.VISIBLE, recent.getVisibility());
            View address = row(recent, 0).itemView;
            assertEquals(" Pune", ((TextView) address.findViewById(R.id.row_txt_sub_address)).getText().toString());
            address.findViewById(R.id.layout_row_recycler).performClick();
        });
        assertEquals("Hinjewadi Phase 1, Pune", text(form, R.id.book_ride_tv_pickup_address));
        assertEquals("18.5912", form.pickupLatitude);
    }
}
