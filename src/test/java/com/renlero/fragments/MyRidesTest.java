package com.renlero.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.renlero.R;
import com.renlero.OneWayFlow;
import com.renlero.TestSupport;
import com.renlero.activities.BookRideActivity;
import com.renlero.activities.BookRideTest;
import com.renlero.activities.CancelReasonActivity;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.LocalPackageRebookActivity;
import com.renlero.activities.NavigationActivity;
import com.renlero.activities.PaymentSelectionActivity;
import com.renlero.activities.RebookOrReturnBookActivity;
import com.renlero.activities.SDRTRebookActivity;
import com.renlero.activities.VerifyRedeemActivity;
import com.renlero.model.ConfirmBookingModel;
import com.renlero.model.RideDetails;
import com.renlero.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MyRidesTest {

    private static final AtomicInteger lastBookId = new AtomicInteger(90000);

    /** A booking of the user's as the booking routes keep it, picked up at the given time */
    public static JsonObject book(String userId, String tripType, LocalDateTime pickup) {
        int bookId = lastBookId.incrementAndGet();
        JsonObject booking = new JsonObject();
        booking.addProperty("bookId", bookId);
        booking.addProperty("displayBookingId", "RN" + bookId);
        booking.addProperty("userId", userId);
        booking.addProperty("tripType", tripType);
        booking.addProperty("isSharing", "0");
        booking.addProperty("bookStatus", "1");
        booking.addProperty("rideStatus", "Booked");
        booking.addProperty("passengerName", "Ravi Kumar");
        booking.addProperty("passengerContactNo", "9876520000");
        booking.addProperty("pickUpCityName", "Pune");
        booking.addProperty("pickUpCityId", 1);
        booking.addProperty("pickupAddress", "Shivaji Nagar, Pune");
        booking.addProperty("pickupCityLat", 18.5308);
        booking.addProperty("pickupCityLong", 73.8475);
        booking.addProperty("dropCityName", tripType.equals("2") ? "" : "Mumbai");
        booking.addProperty("dropCityId", tripType.equals("2") ? 0 : 2);
        booking.addProperty("dropAddress", tripType.equals("2") ? "" : "Andheri East, Mumbai");
        booking.addProperty("dropCityLat", 19.1136);
        booking.addProperty("dropCityLong", 72.8697);
        booking.addProperty("pickUpDate", pickup.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        booking.addProperty("pickUpTime", pickup.format(DateTimeFormatter.ofPattern("HH:mm")));
        booking.addProperty("bookTime", pickup.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:00")));
        booking.addProperty("carType", "sedan");
        booking.addProperty("fareId", 11);
        booking.addProperty("baseFareAmount", 2500);
        booking.addProperty("serviceTax", 125);
        booking.addProperty("tollTaxAmount", 125);
        booking.addProperty("finalAmount", 2750);
        booking.addProperty("fareStructure", "Rs 2,750");
        booking.addProperty("paymentType", "1");
        booking.addProperty("subPackageId", tripType.equals("2") ? 4 : 0);
        booking.addProperty("subPackageName", tripType.equals("2") ? "8 Hrs 80 Km" : "");
        booking.addProperty("seatNumber", "");
        TestSupport.server().bookings.put(String.valueOf(bookId), booking);
        return booking;
    }

    /** The dashboard of a signed-in user, on My Rides opened from the drawer */
    public static DashBoardActivity openMyRides() {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.dashboard_drawer_my_rides).performClick();
        TestSupport.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyRidesFragment);
        return dashboard;
    }

    /** The list of the tab (0 upcoming, 1 completed) once its first page is in */
    public static RecyclerView list(DashBoardActivity dashboard, int tab) {
        Fragment myRides = dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
        ViewPager pager = (ViewPager) myRides.getView().findViewById(R.id.fragment_my_rides_viewpager);
        pager.setCurrentItem(tab);
        int id = tab == 0 ? R.id.fragment_my_future_rides_listing_rv : R.id.fragment_my_past_rides_listing_rv;
        int empty = tab == 0 ? R.id.fragment_my_future_rides_listing_tv_empty_view : R.id.fragment_my_past_rides_listing_tv_empty_view;
        TestSupport.waitFor(() -> {
            View page = myRides.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + tab).getView();
            return page != null && (((RecyclerView) page.findViewById(id)).getAdapter().getItemCount() > 0
                    || page.findViewById(empty).getVisibility() == View.VISIBLE);
        });
        return (RecyclerView) myRides.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + tab).getView().findViewById(id);
    }

    static String rowText(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId)).getText().toString();
    }


    /** Taps the ride at the position of the tab's list; the ride's detail screen once its ride is in */
    public static Fragment openRide(DashBoardActivity dashboard, int tab, int position, int bookingIdView) {
        RecyclerView rides = list(dashboard, tab);
        rowText(rides, position, tab == 0 ? R.id.row_upcoming_ride_tv_date : R.id.row_my_ride_tv_date);
        rides.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.waitFor(() -> {
            View detail = dashboard.getSupportFragmentManager().findFragmentById(R.id.container).getView();
            return detail != null && detail.findViewById(bookingIdView) != null
                    && ((TextView) detail.findViewById(bookingIdView)).getText().length() > 0;
        });
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static String text(Fragment fragment, int viewId) {
        return ((TextView) fragment.getView().findViewById(viewId)).getText().toString();
    }

    static int visibility(Fragment fragment, int viewId) {
        return fragment.getView().findViewById(viewId).getVisibility();
    }

    @Test
    public void myRidesListsUpcomingRidesSoonestFirstAndCompletedOnes() {
        String userId = TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876520001");
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        book(userId, "1", now.plusDays(3));
        book(userId, "2", now.plusDays(1));
        book(userId, "3", now.minusDays(2));

        DashBoardActivity dashboard = openMyRides();
        RecyclerView upcoming = list(dashboard, 0);
        assertEquals(2, upcoming.getAdapter().getItemCount());
        assertEquals("Local Package", rowText(upcoming, 0, R.id.row_upcoming_ride_tv_fpickup_city));
        assertEquals("Pune", rowText(upcoming, 0, R.id.row_upcoming_ride_tv_drop_city));
        assertEquals("Pune to Mumbai", rowText(upcoming, 1, R.id.row_upcoming_ride_tv_drop_city));
        assertEquals("Booked", rowText(upcoming, 1, R.id.row_upcoming_ride_tv_status));

        RecyclerView completed = list(dashboard, 1);
        assertEquals(1, completed.getAdapter().getItemCount());
        assertEquals("Same Day Return", rowText(completed, 0, R.id.row_my_ride_tv_fpickup_city));
        assertEquals(String.format("%02d", now.minusDays(2).getDayOfMonth()), rowText(completed, 0, R.id.row_my_ride_tv_date));
    }

    @Test
    public void anUpcomingRideIsCancelledForAReasonAndLeavesUpcoming() {
        String userId = TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876520002");
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        JsonObject first = book(userId, "1", now.plusDays(1));
        book(userId, "1", now.plusDays(2));
        DashBoardActivity dashboard = openMyRides();

        Fragment detail = openRide(dashboard, 0, 0, R.id.ride_detail_tv_booking_id);
        assertTrue(detail instanceof RideDetailFragment);
        assertEquals("Booking ID: RN" + first.get("bookId").getAsString(), text(detail, R.id.ride_detail_tv_booking_id));
        assertEquals("Pune To Mumbai", text(detail, R.id.ride_detail_tv_route));
        assertEquals("Rs 2,750", text(detail, R.id.ride_detail_tv_price));
        assertEquals("Driver to be assigned", text(detail, R.id.ride_detail_tv_driver_name));
        assertEquals(View.VISIBLE, visibility(detail, R.id.ride_detail_lin_upcoming_btns));

        detail.getView().findViewById(R.id.ride_detail_btn_cancel).performClick();
        ShadowActivity.IntentForResult reasonScreen = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(CancelReasonActivity.class.getName(), reasonScreen.intent.getComponent().getClassName());
        CancelReasonActivity cancel = Robolectric.buildActivity(CancelReasonActivity.class, reasonScreen.intent).setup().get();
        TestSupport.waitFor(() -> ((RadioButton) cancel.findViewById(R.id.activity_radio_reason1)).getText().toString().equals("My plans have changed"));

        cancel.findViewById(R.id.activity_radio_reason7).performClick();
        assertEquals(View.VISIBLE, cancel.findViewById(R.id.other_reason_edit_text).getVisibility());
        cancel.findViewById(R.id.submit_cancel_reason_button).performClick();
        assertEquals("Please enter Cancel Reason.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", TestSupport.server().bookings.get(first.get("bookId").getAsString()).get("bookStatus").getAsString());

        cancel.findViewById(R.id.activity_radio_reason2).performClick();
        cancel.findViewById(R.id.submit_cancel_reason_button).performClick();
        TestSupport.waitFor(cancel::isFinishing);
        assertEquals("I booked by mistake", TestSupport.server().bookings.get(first.get("bookId").getAsString()).get("cancelReason").getAsString());

        shadowOf(dashboard).receiveResult(reasonScreen.intent, Activity.RESULT_OK, shadowOf(cancel).getResultIntent());
        assertEquals("Your booking RN" + first.get("bookId").getAsString() + " has been cancelled", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyRidesFragment
                && list(dashboard, 0).getAdapter().getItemCount() == 1);
        RecyclerView completed = list(dashboard, 1);
        TestSupport.waitFor(() -> completed.getAdapter() != null && list(dashboard, 1).getAdapter().getItemCount() == 1);
    }

    @Test
    public void aCompletedRideIsRatedAndItsInvoiceEmailed() {
        String userId = TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876520003");
        JsonObject ride = book(userId, "1", LocalDateTime.now().minusDays(1));
        String bookId = ride.get("bookId").getAsString();
        DashBoardActivity dashboard = openMyRides();

        Fragment detail = openRide(dashboard, 1, 0, R.id.ride_detail_tv_booking_id);
        assertEquals("Completed", text(detail, R.id.ride_detail_tv_ride_status));
        assertEquals(View.VISIBLE, visibility(detail, R.id.ride_detail_lin_rating));
        assertEquals(View.GONE, visibility(detail, R.id.ride_detail_lin_upcoming_btns));
        detail.getView().findViewById(R.id.ride_detail_btn_star_four).performClick();
        TestSupport.waitFor(() -> "Thank you for rating your ride".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, TestSupport.server().bookings.get(bookId).get("ratings").getAsInt());

        detail.getView().findViewById(R.id.fragment_ride_detail_ll_emailInvoice).performClick();
        TestSupport.waitFor(() -> "The invoice has been sent to ravi@example.com".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ravi@example.com", TestSupport.server().bookings.get(bookId).get("invoiceSentTo").getAsString());

        // without an e-mail address the rider types one, which is kept
        PrefsHelper.putString(dashboard, "user_email", "");
        detail.getView().findViewById(R.id.fragment_ride_detail_ll_emailInvoice).performClick();
        Dialog emailDialog = ShadowDialog.getLatestDialog();
        ((EditText) emailDialog.findViewById(R.id.dialog_email_edt_email)).setText("ravi.k@example.org");
        emailDialog.findViewById(R.id.dialog_email_btn_submit).performClick();
        TestSupport.waitFor(() -> "ravi.k@example.org".equals(PrefsHelper.getString(dashboard, "user_email", "")));
        assertEquals("ravi.k@example.org", TestSupport.server().bookings.get(bookId).get("invoiceSentTo").getAsString());
    }

    @Test
    public void aRideOpensTheDetailScreenOfItsTripType() {
        String userId = TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876520004");
        LocalDateTime now = LocalDateTime.now();
        book(userId, "2", now.plusDays(1));
        book(userId, "3", now.plusDays(2));
        DashBoardActivity dashboard = openMyRides();

        Fragment local = openRide(dashboard, 0, 0, R.id.localpackage_detail_tv_booking_id);
        assertTrue(local instanceof LocalPackageDetailFragment);
        assertEquals("Local Package (8 Hrs 80 Km)", text(local, R.id.localpackage_detail_tv_route));
        assertEquals("Shivaji Nagar, Pune", text(local, R.id.localpackage_detail_tv_pickup_from));
        local.getView().findViewById(R.id.fragment_localpackage_detail_ll_back).performClick();
        TestSupport.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyRidesFragment);

        Fragment sameDayReturn = openRide(dashboard, 0, 1, R.id.sdrt_detail_tv_booking_id);
        assertTrue(sameDayReturn instanceof SDRTDetailFragment);
        assertEquals("Pune To Mumbai To Pune", text(sameDayReturn, R.id.sdrt_detail_tv_route));
        assertEquals("Rs 2,750", text(sameDayReturn, R.id.sdrt_detail_tv_price));
    }

    @Test
    public void theDriverIsAssignedNearPickupTimeAndCanBeCalled() {
        String userId = TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876520005");
        JsonObject ride = book(userId, "1", LocalDateTime.now().plusHours(5));
        DashBoardActivity dashboard = openMyRides();
        Fragment detail = openRide(dashboard, 0, 0, R.id.ride_detail_tv_booking_id);
        assertEquals("Driver to be assigned", text(detail, R.id.ride_detail_tv_driver_name));

        // the pickup is brought forward to within the hour: the screen's refresh shows the driver on the way
        LocalDateTime pickup = LocalDateTime.now().plusMinutes(40);
        ride.addProperty("pickUpDate", pickup.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        ride.addProperty("pickUpTime", pickup.format(DateTimeFormatter.ofPattern("HH:mm")));
        TestSupport.waitFor(() -> !text(detail, R.id.ride_detail_tv_driver_name).equals("Driver to be assigned"));
        JsonObject driver = TestSupport.server().data.getAsJsonObject("rides").getAsJsonArray("drivers")
                .get(ride.get("bookId").getAsInt() % 3).getAsJsonObject();
        assertEquals(driver.get("driverName").getAsString(), text(detail, R.id.ride_detail_tv_driver_name));
        JsonObject car = TestSupport.server().data.getAsJsonObject("rides").getAsJsonArray("cars")
                .get(2 + ride.get("bookId").getAsInt() % 2).getAsJsonObject();
        assertEquals(car.get("carNumber").getAsString() + " (" + car.get("carModel").getAsString() + ")", text(detail, R.id.ride_detail_tv_car_detaill));
        assertEquals(View.VISIBLE, visibility(detail, R.id.fragment_ride_detail_btn_track_driver));

        detail.getView().findViewById(R.id.ride_detail_img_call).performClick();
        Intent call = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + driver.get("driverContact").getAsString(), call.getDataString());

        // tracking: the map follows the driver, on the way from the driver's base to the pickup
        detail.getView().findViewById(R.id.fragment_ride_detail_btn_track_driver).performClick();
        Intent track = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ride.get("bookId").getAsString(), track.getStringExtra("bookId"));
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, track).setup().get();
        TextView status = (TextView) navigation.findViewById(R.id.activity_navigation_tv_driver_status);
        TestSupport.waitFor(() -> status.getText().length() > 0);
        assertEquals(driver.get("driverName").getAsString() + ": Going towards location", status.getText().toString());
        SupportMapFragment map = (SupportMapFragment) navigation.getSupportFragmentManager().findFragmentById(R.id.activity_navigation_map);
        GoogleMap[] shown = new GoogleMap[1];
        map.getMapAsync(googleMap -> shown[0] = googleMap);
        TestSupport.waitFor(() -> shown[0] != null);
        LatLng at = shown[0].getCameraPosition().target;
        double base = driver.get("baseLat").getAsDouble(), pickupLat = ride.get("pickupCityLat").getAsDouble();
        assertTrue(at.latitude >= Math.min(base, pickupLat) && at.latitude <= Math.max(base, pickupLat) && at.latitude != 0);
    }

    @Test
    public void theListsPageAsTheyAreScrolledAndAreReloadedByAPull() throws Exception {
        String userId = TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876520006");
        for (int day = 1; day <= 25; day++) {
            book(userId, "1", LocalDateTime.now().plusDays(day));
        }
        for (int day = 1; day <= 12; day++) {
            book(userId, "1", LocalDateTime.now().minusDays(day));
        }
        DashBoardActivity dashboard = openMyRides();
        RecyclerView upcoming = list(dashboard, 0);
        assertEquals(10, upcoming.getAdapter().getItemCount());
        for (int expected : new int[]{20, 25}) {
            rowText(upcoming, 0, R.id.row_upcoming_ride_tv_date);
            upcoming.scrollBy(0, 10000);
            TestSupport.waitFor(() -> list(dashboard, 0).getAdapter().getItemCount() == expected);
        }
        String lastDay = String.format("%02d", LocalDateTime.now().plusDays(25).getDayOfMonth());
        assertEquals(lastDay, rowText(upcoming, 24, R.id.row_upcoming_ride_tv_date));

        book(userId, "1", LocalDateTime.now().plusHours(5));
        SwipeRefreshLayout pull = (SwipeRefreshLayout) ((View) upcoming.getParent());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        TestSupport.waitFor(() -> list(dashboard, 0).getAdapter().getItemCount() == 26);
        assertEquals(String.format("%02d", LocalDateTime.now().plusHours(5).getDayOfMonth()),
                rowText(list(dashboard, 0), 0, R.id.row_upcoming_ride_tv_date));

        RecyclerView completed = list(dashboard, 1);
        assertEquals(10, completed.getAdapter().getItemCount());
        rowText(completed, 0, R.id.row_my_ride_tv_date);
        completed.scrollBy(0, 10000);
        TestSupport.waitFor(() -> list(dashboard, 1).getAdapter().getItemCount() == 12);
        assertEquals(String.format("%02d", LocalDateTime.now().minusDays(12).getDayOfMonth()),
                rowText(completed, 11, R.id.row_my_ride_tv_date));
    }

    @Test
    public void modifyingARideCancelsItAndOpensTheBookingFormOnIt() {
        String userId = TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876520011");
        JsonObject ride = book(userId, "1", LocalDateTime.now().plusDays(2));
        DashBoardActivity dashboard = openMyRides();
        Fragment detail = openRide(dashboard, 0, 0, R.id.ride_detail_tv_booking_id);

        detail.getView().findViewById(R.id.ride_detail_btn_modify).performClick();
        assertEquals("Hi Ravi Kumar, to modify your ride your booking Booking ID: RN" + ride.get("bookId").getAsString()
                + " will be cancelled and you can book it again with the changes. Do you want to continue?", dialogMessage());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(dashboard).getNextStartedActivityForResult()) != null);
        ShadowActivity.IntentForResult form = started[0];
        assertEquals("3", ride.get("bookStatus").getAsString());
        assertEquals("modify", ride.get("cancelReason").getAsString());
        assertEquals(RebookOrReturnBookActivity.class.getName(), form.intent.getComponent().getClassName());
        assertEquals(1, form.intent.getIntExtra("booktype", 0));
        assertEquals("Shivaji Nagar, Pune", ((RideDetails) form.intent.getSerializableExtra("ride_detail_model")).getPickupAddress());
    }

    /** The cancel reason screen for the ride, as the detail screens start it; submits the first reason or the rider's own words */
    static CancelReasonActivity cancel(String userId, JsonObject ride, String ownWords) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CancelReasonActivity.class)
                .putExtra("userId", userId).putExtra("bookId", ride.get("bookId").getAsString()).putExtra("isCancelClick", true);
        CancelReasonActivity cancel = Robolectric.buildActivity(CancelReasonActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> ((RadioButton) cancel.findViewById(R.id.activity_radio_reason6)).getText().length() > 0);
        if (ownWords != null) {
            cancel.findViewById(R.id.activity_radio_reason7).performClick();
            ((EditText) cancel.findViewById(R.id.other_reason_edit_text)).setText(ownWords);
        }
        cancel.findViewById(R.id.submit_cancel_reason_button).performClick();
        TestSupport.waitFor(() -> cancel.isFinishing() || ShadowDialog.getLatestDialog() != null);
        return cancel;
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aStartedRideIsNotCancelledAndAnUpcomingOneIsForTheRidersOwnWords() {
        String userId = TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876520008");
        JsonObject started = book(userId, "1", LocalDateTime.now().minusMinutes(30));
        JsonObject upcoming = book(userId, "1", LocalDateTime.now().plusDays(1));

        cancel(userId, started, null);
        assertEquals("Your ride has already started and can no longer be cancelled. Please call our helpline", dialogMessage());
        ShadowDialog.reset();

        CancelReasonActivity cancelled = cancel(userId, upcoming, "The train tickets came through");
        assertEquals(Activity.RESULT_OK, shadowOf(cancelled).getResultCode());
        assertEquals("3", upcoming.get("bookStatus").getAsString());
        assertEquals("The train tickets came through", upcoming.get("cancelReason").getAsString());
    }

    @Test
    public void aRidesNotificationOpensItsDetailScreen() {
        String userId = TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876520009");
        JsonObject ride = book(userId, "2", LocalDateTime.now().plusDays(1));
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class)
                .putExtra("bookingId", ride.get("bookId").getAsString()).putExtra("tripType", "2").putExtra("from", "notification_view");
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, tap).setup().get();
        TestSupport.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LocalPackageDetailFragment
                && text(dashboard.getSupportFragmentManager().findFragmentById(R.id.container), R.id.localpackage_detail_tv_booking_id).length() > 0);
        Fragment detail = dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("Booking ID: RN" + ride.get("bookId").getAsString(), text(detail, R.id.localpackage_detail_tv_booking_id));

        detail.getView().findViewById(R.id.fragment_localpackage_detail_ll_back).performClick();
        TestSupport.waitFor(() -> dashboard.getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    @Test
    public void aCompletedRideIsRebookedAndItsWayBackOffered() {
        String userId = TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876520010");
        JsonObject ride = book(userId, "1", LocalDateTime.now().minusDays(3));
        ride.addProperty("carType", "Sedan");
        ride.addProperty("fareId", 112);
        DashBoardActivity dashboard = openMyRides();
        Fragment detail = openRide(dashboard, 1, 0, R.id.ride_detail_tv_booking_id);

        detail.getView().findViewById(R.id.ride_detail_btn_return_book).performClick();
        ShadowActivity.IntentForResult wayBack = shadowOf(dashboard).getNextStartedActivityForResult();
        RebookOrReturnBookActivity returnForm = Robolectric.buildActivity(RebookOrReturnBookActivity.class, wayBack.intent).setup().get();
        TestSupport.waitFor(() -> ((TextView) returnForm.findViewById(R.id.book_ride_tv_fare)).getText().toString().equals("Rs 2,475"));
        assertEquals("Mumbai To Pune", ((TextView) returnForm.findViewById(R.id.book_ride_tv_route)).getText().toString());
        assertEquals("Andheri East, Mumbai", ((TextView) returnForm.findViewById(R.id.book_ride_tv_pickup_address)).getText().toString());
        shadowOf(dashboard).receiveResult(wayBack.intent, Activity.RESULT_CANCELED, null);

        detail.getView().findViewById(R.id.ride_detail_btn_rebook).performClick();
        ShadowActivity.IntentForResult rebook = shadowOf(dashboard).getNextStartedActivityForResult();
        while (shadowOf(dashboard).getNextStartedActivity() != null) {
            // the return and rebook forms started above
        }
        assertEquals(1, rebook.intent.getIntExtra("booktype", 0));
        RebookOrReturnBookActivity form = Robolectric.buildActivity(RebookOrReturnBookActivity.class, rebook.intent).setup().get();
        TestSupport.waitFor(() -> ((TextView) form.findViewById(R.id.book_ride_tv_fare)).getText().toString().equals("Rs 2,475"));
        assertEquals("Pune To Mumbai", ((TextView) form.findViewById(R.id.book_ride_tv_route)).getText().toString());
        String tomorrow = LocalDateTime.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        BookRideTest.setDate(form, tomorrow);
        BookRideTest.setTime(form, "10:00:AM");
        form.findViewById(R.id.book_ride_btn_confirm_booking).performClick();
        OneWayFlow.run(form, OneWayFlow.started(form, PaymentSelectionActivity.class), PaymentSelectionActivity.class, payment -> {
            ListView modes = (ListView) payment.findViewById(R.id.activity_payment_selection_list);
            modes.performItemClick(modes.getAdapter().getView(0, null, modes), 0, 0);
            OneWayFlow.run(payment, OneWayFlow.started(payment, VerifyRedeemActivity.class), VerifyRedeemActivity.class, verify -> {
            });
        });
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        shadowOf(dashboard).receiveResult(rebook.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        TestSupport.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BookConfirmFragment);
        dashboard.onBackPressed();
        TestSupport.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyRidesFragment
                && list(dashboard, 0).getAdapter().getItemCount() == 1);
        RecyclerView upcoming = list(dashboard, 0);
        assertEquals("Pune to Mumbai", rowText(upcoming, 0, R.id.row_upcoming_ride_tv_drop_city));
        assertEquals(String.format("%02d", LocalDateTime.now().plusDays(1).getDayOfMonth()), rowText(upcoming, 0, R.id.row_upcoming_ride_tv_date));
    }

    /** The form opened by a completed ride's Rebook, booked for tomorrow 10 AM; the booking it made */
    static JsonObject rebook(DashBoardActivity dashboard, int position, int bookingIdView, int rebookButton, Class<? extends BookRideActivity> formType) {
        Fragment detail = openRide(dashboard, 1, position, bookingIdView);
        detail.getView().findViewById(rebookButton).performClick();
        ShadowActivity.IntentForResult started = shadowOf(dashboard).getNextStartedActivityForResult();
        while (shadowOf(dashboard).getNextStartedActivity() != null) {
            // the form started above
        }
        BookRideActivity form = Robolectric.buildActivity(formType, started.intent).setup().get();
        assertEquals("Shivaji Nagar, Pune", ((TextView) form.findViewById(R.id.book_ride_tv_pickup_address)).getText().toString());
        BookRideTest.setDate(form, LocalDateTime.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        BookRideTest.setTime(form, "10:00:AM");
        form.findViewById(R.id.book_ride_btn_confirm_booking).performClick();
        Intent payment = OneWayFlow.started(form, PaymentSelectionActivity.class);
        JsonObject booking = TestSupport.server().bookings.get(((ConfirmBookingModel) payment.getSerializableExtra("confirmBookingModel")).getBookingId());
        detail.getView().findViewById(bookingIdView == R.id.localpackage_detail_tv_booking_id
                ? R.id.fragment_localpackage_detail_ll_back : R.id.fragment_sdrt_detail_ll_back).performClick();
        TestSupport.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyRidesFragment);
        return booking;
    }

    @Test
    public void packageRidesAreRebookedOnTheirPartsBookingForms() {
        String userId = TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876520012");
        JsonObject local = book(userId, "2", LocalDateTime.now().minusDays(2));
        local.addProperty("subPackageId", 102);
        local.addProperty("fareId", 1022);
        local.addProperty("carType", "Sedan");
        JsonObject sameDayReturn = book(userId, "3", LocalDateTime.now().minusDays(3));
        sameDayReturn.addProperty("subPackageId", 901);
        sameDayReturn.addProperty("fareId", 9012);
        sameDayReturn.addProperty("carType", "Sedan");
        sameDayReturn.addProperty("dropCityName", "Lonavala");
        DashBoardActivity dashboard = openMyRides();

        JsonObject localAgain = rebook(dashboard, 0, R.id.localpackage_detail_tv_booking_id, R.id.localpackage_detail_btn_rebook, LocalPackageRebookActivity.class);
        assertEquals("2", localAgain.get("tripType").getAsString());
        assertEquals(102, localAgain.get("subPackageId").getAsInt());
        assertEquals("Sedan", localAgain.get("carType").getAsString());
        JsonObject sdrtAgain = rebook(dashboard, 1, R.id.sdrt_detail_tv_booking_id, R.id.sdrt_detail_btn_rebook, SDRTRebookActivity.class);
        assertEquals("3", sdrtAgain.get("tripType").getAsString());
        assertEquals("Lonavala", sdrtAgain.get("dropCityName").getAsString());
        assertEquals("10:00", sdrtAgain.get("pickUpTime").getAsString());
    }
}
