package com.renlero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.payu.payuui.PayUCreditDebitCardActivity;
import com.payu.payuui.PayUNetBankingActivity;
import com.payu.payuui.PaymentsActivity;
import com.renlero.activities.PaymentSelectionActivity;
import com.renlero.activities.VerifyRedeemActivity;
import com.renlero.fragments.MyRidesTest;
import com.renlero.model.ConfirmBookingModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;

/**
 * The payment screen as a new user meets it (README): a signed-in user, PaymentSelectionActivity
 * started with a one-way booking's extras, then each way to pay against the stand-ins: cash, a
 * card (a wrong number, then a valid one), net banking and Paytm. Prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentExample {

    private final Context context = RuntimeEnvironment.getApplication();
    private String userId;

    @Test
    public void pay() {
        userId = TestSupport.signIn(context, "9000000042");

        PaymentSelectionActivity payment = open();
        System.out.println("Payment screen: " + text(payment, R.id.activity_payment_selection_tv_price) + ", "
                + text(payment, R.id.activity_payment_selection_tv_showAmount) + ", " + text(payment, R.id.activity_payment_selection_tv_wallet_amount));
        choose(payment, 0);
        Intent verify = next(payment);
        runAndReturn(payment, verify);
        Intent result = shadowOf(payment).getResultIntent();
        System.out.println("Cash to driver: result " + shadowOf(payment).getResultCode() + ", booking "
                + ((ConfirmBookingModel) result.getSerializableExtra("confirmBookingModel")).getBookingId()
                + ", paymentmode " + result.getIntExtra("paymentmode", 0) + ", fare " + result.getStringExtra("ride_fare_structure"));

        payment = open();
        choose(payment, 1);
        Intent cardIntent = next(payment);
        Activity card = Robolectric.buildActivity(PayUCreditDebitCardActivity.class, cardIntent).setup().get();
        fillCard(card, "4111111111111112");
        System.out.println("Card 4111 1111 1111 1112: " + ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.edit_text_card_number)).setText("");
        fillCard(card, "4111111111111111");
        runAndReturn(card, next(card));
        shadowOf(payment).receiveResult(cardIntent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        System.out.println("Card 4111 1111 1111 1111: " + alert());

        payment = open();
        choose(payment, 2);
        Intent banksIntent = next(payment);
        Activity banks = Robolectric.buildActivity(PayUNetBankingActivity.class, banksIntent).setup().get();
        Spinner spinner = (Spinner) banks.findViewById(R.id.spinner_netbanking);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            names.append(i == 0 ? "" : ", ").append(spinner.getAdapter().getItem(i));
        }
        System.out.println("Net banking banks: " + names);
        banks.findViewById(R.id.button_pay_now).performClick();
        runAndReturn(banks, next(banks));
        shadowOf(payment).receiveResult(banksIntent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        System.out.println("Net banking with " + spinner.getSelectedItem() + ": " + alert());

        payment = open();
        choose(payment, 4);
        System.out.println("Paytm: " + alert());
    }

    /** The payment screen of a new booking of the user's, Pune to Mumbai tomorrow. */
    private PaymentSelectionActivity open() {
        String bookId = MyRidesTest.book(userId, "1", LocalDateTime.now().plusDays(1)).get("bookId").getAsString();
        ConfirmBookingModel booking = new Gson().fromJson("{\"bookId\":\"" + bookId + "\",\"baseFare\":2400,\"serviceTaxRate\":5,"
                + "\"tollTax\":230,\"fromCity\":\"Pune\",\"toCity\":\"Mumbai\",\"productInfo\":\"Pune to Mumbai Sedan\"}", ConfirmBookingModel.class);
        Intent intent = new Intent(context, PaymentSelectionActivity.class);
        intent.putExtra("car_type", "Sedan");
        intent.putExtra("trip_type", "1");
        intent.putExtra("fromConfirmBooking", "oneway_book_ride");
        intent.putExtra("fromScreen", "");
        intent.putExtra("confirmBookingModel", booking);
        return Robolectric.buildActivity(PaymentSelectionActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void choose(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.activity_payment_selection_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void runAndReturn(Activity caller, Intent started) {
        Class<? extends Activity> type = started.getComponent().getClassName().equals(VerifyRedeemActivity.class.getName())
                ? VerifyRedeemActivity.class : PaymentsActivity.class;
        Activity activity = Robolectric.buildActivity(type, started).setup().get();
        TestSupport.waitFor(activity::isFinishing);
        shadowOf(caller).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    private static void fillCard(Activity card, String number) {
        ((EditText) card.findViewById(R.id.edit_text_card_number)).setText(number);
        ((EditText) card.findViewById(R.id.edit_text_name_on_card)).setText("Asha Rao");
        ((EditText) card.findViewById(R.id.edit_text_expiry_month)).setText("12/2099");
        ((EditText) card.findViewById(R.id.edit_text_card_cvv)).setText("123");
        card.findViewById(R.id.button_card_make_payment).performClick();
    }

    private static String alert() {
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowDialog.reset();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
