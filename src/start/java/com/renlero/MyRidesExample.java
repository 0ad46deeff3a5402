package com.renlero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.renlero.activities.CancelReasonActivity;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.NavigationActivity;
import com.renlero.fragments.MyRidesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;

/**
 * My Rides (README): a signed-in user with four bookings on the stand-in opens My Rides from the
 * drawer, cancels an upcoming ride (first without a reason), rates a completed one and e-mails its
 * invoice, and tracks the driver of a ride about to start. Prints each screen's texts and the
 * messages shown, and saves PNGs under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyRidesExample {

    @Test
    public void myRides() throws Exception {
        String userId = TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876543211");
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        MyRidesTest.book(userId, "1", now.plusDays(1));
        MyRidesTest.book(userId, "2", now.plusDays(2));
        MyRidesTest.book(userId, "1", now.plusMinutes(45));
        MyRidesTest.book(userId, "1", now.minusDays(3));

        DashBoardActivity dashboard = MyRidesTest.openMyRides();
        MyRidesTest.list(dashboard, 0);
        show(dashboard, "MyRides-Upcoming");
        MyRidesTest.list(dashboard, 1);
        show(dashboard, "MyRides-Completed");

        // the ride of tomorrow, cancelled
        Fragment detail = MyRidesTest.openRide(dashboard, 0, 1, R.id.ride_detail_tv_booking_id);
        show(dashboard, "RideDetail-Upcoming");
        detail.getView().findViewById(R.id.ride_detail_btn_cancel).performClick();
        ShadowActivity.IntentForResult reasonScreen = shadowOf(dashboard).getNextStartedActivityForResult();
        CancelReasonActivity cancel = Robolectric.buildActivity(CancelReasonActivity.class, reasonScreen.intent).setup().get();
        TestSupport.waitFor(() -> ((android.widget.TextView) cancel.findViewById(R.id.activity_radio_reason1)).length() > 0);
        cancel.findViewById(R.id.activity_radio_reason7).performClick();
        cancel.findViewById(R.id.submit_cancel_reason_button).performClick();
        System.out.println("Submitted without a reason: " + ShadowToast.getTextOfLatestToast());
        show(cancel, "CancelReason");
        cancel.findViewById(R.id.activity_radio_reason1).performClick();
        cancel.findViewById(R.id.submit_cancel_reason_button).performClick();
        TestSupport.waitFor(cancel::isFinishing);
        shadowOf(dashboard).receiveResult(reasonScreen.intent, Activity.RESULT_OK, shadowOf(cancel).getResultIntent());
        System.out.println("Cancelled: " + ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> MyRidesTest.list(dashboard, 0).getAdapter().getItemCount() == 2);
        show(dashboard, "MyRides-AfterCancel");

        // the completed ride, rated and its invoice sent
        Fragment completed = MyRidesTest.openRide(dashboard, 1, 1, R.id.ride_detail_tv_booking_id);
        completed.getView().findViewById(R.id.ride_detail_btn_star_five).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Thank you"));
        System.out.println("Rated: " + ShadowToast.getTextOfLatestToast());
        completed.getView().findViewById(R.id.fragment_ride_detail_ll_emailInvoice).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("The invoice"));
        System.out.println("Invoice: " + ShadowToast.getTextOfLatestToast());
        show(dashboard, "RideDetail-Completed");
        completed.getView().findViewById(R.id.fragment_ride_detail_ll_back).performClick();
        TestSupport.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof com.renlero.fragments.MyRidesFragment);

        // the ride of the next hour: its driver on the way
        Fragment soon = MyRidesTest.openRide(dashboard, 0, 0, R.id.ride_detail_tv_booking_id);
        show(dashboard, "RideDetail-DriverOnTheWay");
        soon.getView().findViewById(R.id.fragment_ride_detail_btn_track_driver).performClick();
        Intent track = shadowOf(dashboard).getNextStartedActivity();
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, track).setup().get();
        TestSupport.waitFor(() -> ((android.widget.TextView) navigation.findViewById(R.id.activity_navigation_tv_driver_status)).length() > 0);
        show(navigation, "TrackDriver");
    }

    /** StartApp.show after a tenth of a second of the main looper. */
    private static void show(Activity activity, String name) {
        StartApp.show(activity, name, 1, 100);
    }
}
