package com.renlero;

import static com.renlero.StartApp.show;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.renlero.activities.BookShareCabFiveSeatActivity;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.PaymentSelectionActivity;
import com.renlero.activities.SharePickDropListActivity;
import com.renlero.activities.ShareCabFiveSeaterActivity;
import com.renlero.activities.ShareCabSubRouteActivity;
import com.renlero.activities.VerifyRedeemActivity;
import com.renlero.fragments.SharedDashBoardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A shared cab booked as a signed-in user books it (README): the share tab, the Pune to Mumbai trips,
 * the SUV's seat map, seat 2L's booking form with its pickup and drop points, the payment with the
 * wallet's credits and the confirmation; then the seat map again, the seat taken. Prints each screen's
 * texts and saves PNGs under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareCabExample {

    @Test
    public void bookASharedCabSeat() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, "9876543219");
        app.getSharedPreferences("branch_referral", Context.MODE_PRIVATE).edit().putInt("credits", 1000).commit();
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dashboard.selectServiceTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        // the share tab's list (the one-way tab's views have the same ids)
        RecyclerView drops = (RecyclerView) dashboard.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof SharedDashBoardFragment).findFirst().get().getView().findViewById(R.id.drop_city_recyclerview);
        TestSupport.waitFor(() -> drops.getChildCount() > 0);
        show(dashboard, "ShareTab");
        drops.getChildAt(0).findViewById(R.id.row_drop_btn_book_now).performClick();

        Intent tripsIntent = next(dashboard);
        ShareCabSubRouteActivity trips = Robolectric.buildActivity(ShareCabSubRouteActivity.class, tripsIntent).setup().get();
        RecyclerView tripList = (RecyclerView) trips.findViewById(R.id.sub_route_recyclerview);
        TestSupport.waitFor(() -> tripList.getChildCount() > 0);
        show(trips, "ShareTrips");
        tripList.getChildAt(0).findViewById(R.id.row_sub_route_time_btn_book_now).performClick();

        Intent seatsIntent = next(trips);
        ShareCabFiveSeaterActivity seats = Robolectric.buildActivity(ShareCabFiveSeaterActivity.class, seatsIntent).setup().get();
        TestSupport.waitFor(() -> seats.findViewById(R.id.activity_share_cab_five_seat_layout).getVisibility() == View.VISIBLE);
        seats.findViewById(R.id.activity_share_cab_five_img_2l).performClick();
        show(seats, "ShareSeatMap");
        seats.findViewById(R.id.book_ride_btn_confirm_booking_five_seat).performClick();

        Intent formIntent = next(seats);
        BookShareCabFiveSeatActivity form = Robolectric.buildActivity(BookShareCabFiveSeatActivity.class, formIntent).setup().get();
        TestSupport.waitFor(() -> form.findViewById(R.id.book_share_cab_btn_book).isEnabled());
        for (int point : new int[]{R.id.book_share_cab_tv_pickup, R.id.book_share_cab_tv_drop}) {
            form.findViewById(point).performClick();
            Intent listIntent = next(form);
            SharePickDropListActivity list = Robolectric.buildActivity(SharePickDropListActivity.class, listIntent).setup().get();
            ListView listView = (ListView) list.findViewById(R.id.activity_list_pickup_drop);
            TestSupport.waitFor(() -> listView.getChildCount() > 0);
            show(list, point == R.id.book_share_cab_tv_pickup ? "SharePickupPoints" : "ShareDropPoints");
            listView.getChildAt(0).performClick();
            shadowOf(form).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        }
        show(form, "ShareBookingForm");
        form.findViewById(R.id.book_share_cab_btn_book).performClick();

        Intent payIntent = next(form);
        PaymentSelectionActivity payment = Robolectric.buildActivity(PaymentSelectionActivity.class, payIntent).setup().get();
        TestSupport.waitFor(() -> payment.findViewById(R.id.activity_payment_selection_wallet_switch).isEnabled());
        show(payment, "SharePayment");
        payment.findViewById(R.id.activity_payment_selection_wallet_switch).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent verifyIntent = next(payment);
        finish(payment, verifyIntent, Robolectric.buildActivity(VerifyRedeemActivity.class, verifyIntent).setup().get());
        finish(form, payIntent, payment);
        finish(seats, formIntent, form);
        finish(trips, seatsIntent, seats);
        finish(dashboard, tripsIntent, trips);
        TestSupport.waitFor(() -> dashboard.findViewById(R.id.activity_seat_no_tv) != null);
        show(dashboard, "ShareConfirmation");

        ShareCabFiveSeaterActivity again = Robolectric.buildActivity(ShareCabFiveSeaterActivity.class, seatsIntent).setup().get();
        TestSupport.waitFor(() -> again.findViewById(R.id.activity_share_cab_five_seat_layout).getVisibility() == View.VISIBLE);
        show(again, "ShareSeatMapAgain");
    }

    private static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the started screen to finish and hands its result to the screen that started it. */
    private static void finish(Activity caller, Intent started, Activity activity) {
        TestSupport.waitFor(activity::isFinishing);
        shadowOf(caller).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }
}
