package com.renlero.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlero.R;
import com.renlero.TestSupport;
import com.renlero.fragments.MyRidesTest;
import com.renlero.fragments.ShareCabBookConfirmFragment;
import com.renlero.fragments.SharedDashBoardFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/** The share cab: the share tab's destinations, a route's trips, the seat map, the seat's booking and its confirmation. */
@RunWith(RobolectricTestRunner.class)
public class ShareCabTest {

    private static final AtomicInteger MOBILES = new AtomicInteger();
    private Context context;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        signInAnother();
    }

    private void signInAnother() {
        TestSupport.signIn(context, String.format("91200%05d", MOBILES.incrementAndGet()));
    }

    private static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Runs the started screen until it finishes and hands its result back to the screen that started it. */
    private static <T extends Activity> T returnResult(Activity caller, Intent started, T activity) {
        TestSupport.waitFor(activity::isFinishing);
        shadowOf(caller).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        return activity;
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row of a list (laid out by now) whose text views show the text. */
    private static View row(View list, String text) {
        View[] found = new View[1];
        TestSupport.waitFor(() -> (found[0] = find(list, text)) != null);
        View row = found[0];
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The share tab's view (the one-way tab's views have the same ids). */
    private static View shareTab(DashBoardActivity dashboard) {
        dashboard.selectServiceTab(4);
        View[] tab = new View[1];
        TestSupport.waitFor(() -> {
            for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SharedDashBoardFragment && fragment.getView() != null) {
                    tab[0] = fragment.getView();
                }
            }
            return tab[0] != null;
        });
        return tab[0];
    }

    private static Intent trip(String tripId, String carType) {
        return new Intent(RuntimeEnvironment.getApplication(), ShareCabFiveSeaterActivity.class)
                .putExtra("tripId", tripId).putExtra("carType", carType).putExtra("time", "07:30 AM")
                .putExtra("pickUpCity", "Pune").putExtra("dropCity", "Mumbai").putExtra("pickUpCityId", "1").putExtra("dropCityId", "2");
    }

    /** Chooses the first point of the trip's pickup (1) or drop (2) list in SharePickDropListActivity. */
    private static void choosePoint(BookShareCabFiveSeatActivity booking, int view, String addressType) {
        booking.findViewById(view).performClick();
        Intent list = nextStarted(booking, SharePickDropListActivity.class);
        assertEquals(addressType, list.getStringExtra("addressType"));
        SharePickDropListActivity points = open(list, SharePickDropListActivity.class);
        ListView listView = (ListView) points.findViewById(R.id.activity_list_pickup_drop);
        TestSupport.waitFor(() -> listView.getAdapter() != null);
        listView.getAdapter().getView(0, null, listView).performClick();
        returnResult(booking, list, points);
    }

    @Test
    public void shareTabBooksASeatPaidWithWalletCashAndShowsTheConfirmation() {
        context.getSharedPreferences("branch_referral", Context.MODE_PRIVATE).edit().putInt("credits", 2000).commit();
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        RecyclerView drops = (RecyclerView) shareTab(dashboard).findViewById(R.id.drop_city_recyclerview);
        View mumbai = row(drops, "Mumbai");
        assertEquals("Rs 420 \n Per Seat", ((TextView) mumbai.findViewById(R.id.row_drop_tv_price)).getText().toString());
        mumbai.findViewById(R.id.row_drop_btn_book_now).performClick();

        Intent routeIntent = nextStarted(dashboard, ShareCabSubRouteActivity.class);
        ShareCabSubRouteActivity routes = open(routeIntent, ShareCabSubRouteActivity.class);
        RecyclerView trips = (RecyclerView) routes.findViewById(R.id.sub_route_recyclerview);
        row(trips, "07:30 AM").findViewById(R.id.row_sub_route_time_btn_book_now).performClick();

        Intent seatIntent = nextStarted(routes, ShareCabFiveSeaterActivity.class);
        ShareCabFiveSeaterActivity seats = open(seatIntent, ShareCabFiveSeaterActivity.class);
        TestSupport.waitFor(() -> seats.findViewById(R.id.activity_share_cab_five_seat_layout).getVisibility() == View.VISIBLE);
        seats.findViewById(R.id.activity_share_cab_five_img_2l).performClick();
        assertEquals("1 Seat X Rs 420 = Rs 420", text(seats, R.id.activity_share_cab_fare_five_seat));
        seats.findViewById(R.id.book_ride_btn_confirm_booking_five_seat).performClick();

        Intent bookIntent = nextStarted(seats, BookShareCabFiveSeatActivity.class);
        assertEquals("2L", bookIntent.getStringExtra("seat"));
        BookShareCabFiveSeatActivity booking = open(bookIntent, BookShareCabFiveSeatActivity.class);
        TestSupport.waitFor(() -> booking.findViewById(R.id.book_share_cab_btn_book).isEnabled());
        assertEquals("Seat 2L: Rs 420 + Rs 21 service tax", text(booking, R.id.book_share_cab_tv_fare));
        choosePoint(booking, R.id.book_share_cab_tv_pickup, "1");
        choosePoint(booking, R.id.book_share_cab_tv_drop, "2");
        assertEquals("Shivajinagar", text(booking, R.id.book_share_cab_tv_pickup));
        assertEquals("Vashi", text(booking, R.id.book_share_cab_tv_drop));
        booking.findViewById(R.id.book_share_cab_btn_book).performClick();

        Intent payIntent = nextStarted(booking, PaymentSelectionActivity.class);
        PaymentSelectionActivity payment = open(payIntent, PaymentSelectionActivity.class);
        assertEquals("Rs 441", text(payment, R.id.activity_payment_selection_tv_price));
        TestSupport.waitFor(() -> payment.findViewById(R.id.activity_payment_selection_wallet_switch).isEnabled());
        payment.findViewById(R.id.activity_payment_selection_wallet_switch).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent verifyIntent = nextStarted(payment, VerifyRedeemActivity.class);
        returnResult(payment, verifyIntent, open(verifyIntent, VerifyRedeemActivity.class));

        // the booking goes back through the booking form, the seat map and the trips to the share tab
        returnResult(routes, seatIntent, returnResult(seats, bookIntent, returnResult(booking, payIntent, payment)));
        returnResult(dashboard, routeIntent, routes);
        TestSupport.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ShareCabBookConfirmFragment);
        View confirmation = dashboard.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals("Pune To Mumbai", text(confirmation, R.id.confirm_detail_tv_route));
        assertEquals("Seat : 2L", text(confirmation, R.id.activity_seat_no_tv));
        assertEquals("Ravi Kumar", text(confirmation, R.id.confirm_detail_tv_passanger_name));
        assertEquals("Shivajinagar Bus Stand, Pune 411005", text(confirmation, R.id.confirm_detail_tv_pickup_from));
        assertEquals("Vashi Plaza, Navi Mumbai 400703", text(confirmation, R.id.confirm_detail_tv_drop_off));
        assertEquals("Rs 441", text(confirmation, R.id.confirm_detail_tv_price));
        String bookId = text(confirmation, R.id.confirm_detail_tv_booking_id).replace("Booking ID: ", "");
        JsonObject stored = TestSupport.server().bookings.get(bookId);
        assertEquals("3", stored.get("paymentType").getAsString());
        assertEquals("1", stored.get("isSharing").getAsString());

        // the seat map opened again shows the seat as taken, with the rider's name
        ShareCabFiveSeaterActivity again = open(seatIntent, ShareCabFiveSeaterActivity.class);
        TestSupport.waitFor(() -> again.findViewById(R.id.activity_share_cab_five_seat_layout).getVisibility() == View.VISIBLE);
        assertFalse(again.findViewById(R.id.activity_share_cab_five_img_2l).isEnabled());
        assertEquals("Ravi", text(again, R.id.activity_txt_2l_name));
        assertTrue(again.findViewById(R.id.activity_share_cab_five_img_1l).isEnabled());
        // no seat is chosen on it yet
        again.findViewById(R.id.book_ride_btn_confirm_booking_five_seat).performClick();
        assertEquals("Please Select Your Seat.", ShadowToast.getTextOfLatestToast());

        // My Rides lists the seat; its detail shows the pickup time at the pickup point
        Fragment detail = MyRidesTest.openRide(MyRidesTest.openMyRides(), 0, 0, R.id.ride_detail_tv_booking_id);
        assertEquals("Booking ID: SH" + bookId, text(detail.getView(), R.id.ride_detail_tv_booking_id));
        assertEquals(LocalDateTime.parse(stored.get("pickUpDate").getAsString() + "T" + stored.get("pickUpTime").getAsString())
                .format(DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a", Locale.US)), text(detail.getView(), R.id.ride_detail_tv_pickup_time_date));
        TestSupport.server().bookings.get(bookId).addProperty("bookStatus", "3");
    }

    @Test
    public void shareTabSaysWhenAPickupCityHasNoSharingCab() {
        View tab = shareTab(Robolectric.buildActivity(DashBoardActivity.class).setup().get());
        row(tab.findViewById(R.id.drop_city_recyclerview), "Mumbai");
        tab.findViewById(R.id.fragment_dashboard_btn_pickup_city).performClick();
        row(tab.findViewById(R.id.pickup_city_recyclerView), "Bengaluru").performClick();
        TestSupport.waitFor(() -> tab.findViewById(R.id.drop_city_tv_empty_view).getVisibility() == View.VISIBLE);
        assertEquals("Sorry, Currently we are not providing Sharing Cab in your city.", text(tab, R.id.drop_city_tv_empty_view));
        assertEquals("Bengaluru", text(tab, R.id.fragment_dashboard_btn_pickup_city));
    }

    private static ShareCabSubRouteActivity openRoute(String pickupId, String dropId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareCabSubRouteActivity.class)
                .putExtra("pickupId", pickupId).putExtra("dropId", dropId).putExtra("pickUpCity", "Pune").putExtra("dropCity", "Mumbai");
        return open(intent, ShareCabSubRouteActivity.class);
    }

    @Test
    public void tripsShowTheirPointsAndOpenTheSeatMapOfTheirCar() {
        ShareCabSubRouteActivity routes = openRoute("1", "2");
        RecyclerView trips = (RecyclerView) routes.findViewById(R.id.sub_route_recyclerview);
        View suv = row(trips, "07:30 AM");
        assertEquals("Shivajinagar - Hinjewadi", ((TextView) suv.findViewById(R.id.row_pickup_child_route_name)).getText().toString());
        suv.findViewById(R.id.row_sub_route_view_full_address).performClick();
        assertEquals(View.VISIBLE, routes.findViewById(R.id.sub_route_address_dialog).getVisibility());
        RecyclerView addresses = (RecyclerView) routes.findViewById(R.id.dialog_subroute_full_address_recyclerview);
        row(addresses, "Dadar TT Circle, Mumbai 400014");
        assertEquals(4, addresses.getAdapter().getItemCount());

        row(trips, "06:00 PM").performClick();
        Intent sedan = nextStarted(routes, ShareCabThreeSeaterActivity.class);
        assertEquals("502", sedan.getStringExtra("tripId"));
        assertEquals("Sedan", sedan.getStringExtra("carType"));

        ShareCabSubRouteActivity none = openRoute("2", "3");
        TestSupport.waitFor(() -> none.findViewById(R.id.cardError).getVisibility() == View.VISIBLE);
        assertEquals("Sorry, no sharing cab runs on this route yet.", text(none, R.id.activity_tv_no_cab_available));
    }

    /** Opens the booking form of a seat of the sedan trip 502, which holds the seat or, taken, closes. */
    private BookShareCabFiveSeatActivity holdSeat(String seat) {
        Intent intent = trip("502", "Sedan").setClass(context, BookShareCabFiveSeatActivity.class).putExtra("seat", seat);
        BookShareCabFiveSeatActivity form = open(intent, BookShareCabFiveSeatActivity.class);
        TestSupport.waitFor(() -> form.isFinishing() || form.findViewById(R.id.book_share_cab_btn_book).isEnabled());
        return form;
    }

    private ShareCabThreeSeaterActivity sedanSeats() {
        ShareCabThreeSeaterActivity seats = open(trip("502", "Sedan").setClass(context, ShareCabThreeSeaterActivity.class), ShareCabThreeSeaterActivity.class);
        TestSupport.waitFor(() -> seats.findViewById(R.id.activity_share_cab_three_seat_layout).getVisibility() == View.VISIBLE);
        return seats;
    }

    @Test
    public void aSeatHeldByAnotherRiderShowsAsTaken() {
        assertFalse(holdSeat("2R").isFinishing());

        signInAnother();
        ShareCabThreeSeaterActivity seats = sedanSeats();
        assertFalse(seats.findViewById(R.id.activity_share_cab_img_2r).isEnabled());
        assertTrue(seats.findViewById(R.id.activity_share_cab_img_1l).isEnabled());
        assertTrue(holdSeat("2R").isFinishing());
        assertEquals("Seat 2R has just been taken by another rider. Please choose another seat.", ShadowToast.getTextOfLatestToast());
    }
}
