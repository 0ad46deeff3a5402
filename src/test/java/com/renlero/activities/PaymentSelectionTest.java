package com.renlero.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Payu.PayuPaymentPage;
import com.payu.payuui.PayUBaseActivity;
import com.payu.payuui.PayUCreditDebitCardActivity;
import com.payu.payuui.PayUNetBankingActivity;
import com.payu.payuui.PaymentsActivity;
import com.paytm.pgsdk.PaytmPGService;
import com.renlero.R;
import com.renlero.TestSupport;
import com.renlero.model.ConfirmBookingModel;
import com.renlero.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** PaymentSelectionActivity started with a booking's extras, as the booking screens start it. */
@RunWith(RobolectricTestRunner.class)
public class PaymentSelectionTest {

    private static final AtomicInteger MOBILES = new AtomicInteger();
    private Context context;
    private String bookId;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        int n = MOBILES.incrementAndGet();
        // the user's booking, waiting for its payment
        JsonObject booking = new JsonObject();
        bookId = "BK" + System.nanoTime();
        booking.addProperty("bookId", bookId);
        booking.addProperty("userId", TestSupport.signIn(context, String.format("91100%05d", n)));
        TestSupport.server().bookings.put(bookId, booking);
    }

    @After
    public void notPaidAgain() {
        PayuPaymentPage.setOutcome("failure");
        PaytmPGService.setOutcome("TXN_FAILURE");
    }

    /** A one-way booking of base fare 1000, 5 % service tax and toll 150: 1200 to pay. */
    private PaymentSelectionActivity open(String fromScreen) {
        ConfirmBookingModel booking = new Gson().fromJson("{\"bookId\":\"" + bookId + "\",\"baseFare\":1000,\"serviceTaxRate\":5,"
                + "\"tollTax\":150,\"fromCity\":\"Pune\",\"toCity\":\"Mumbai\",\"productInfo\":\"Pune to Mumbai Sedan\","
                + "\"serviceId\":\"77\",\"seatId\":\"2L\"}", ConfirmBookingModel.class);
        Intent intent = new Intent(context, PaymentSelectionActivity.class);
        intent.putExtra("car_type", "Sedan");
        intent.putExtra("trip_type", "1");
        intent.putExtra("fromConfirmBooking", "oneway_book_ride");
        intent.putExtra("fromScreen", fromScreen);
        intent.putExtra("confirmBookingModel", booking);
        return Robolectric.buildActivity(PaymentSelectionActivity.class, intent).setup().get();
    }

    private static void choose(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.activity_payment_selection_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Runs the started screen until it finishes and hands its result back to the screen that started it. */
    private static <T extends Activity> T runAndReturn(Activity caller, Intent started, Class<T> type) {
        T activity = Robolectric.buildActivity(type, started).setup().get();
        TestSupport.waitFor(activity::isFinishing);
        shadowOf(caller).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        return activity;
    }

    private JsonObject booking() {
        return TestSupport.server().bookings.get(bookId);
    }

    /** The message of the alert the payment screen shows last (its progress dialog aside). */
    private static String alertMessage() {
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void assertShowsNotPaid(PaymentSelectionActivity payment) {
        assertEquals(context.getString(R.string.paytm_transaction_cancel), alertMessage());
        assertFalse(payment.isFinishing());
    }

    @Test
    public void cashToDriverReturnsTheBookingToTheCaller() {
        PaymentSelectionActivity payment = open("");
        assertEquals("Rs 1,200", ((TextView) payment.findViewById(R.id.activity_payment_selection_tv_price)).getText().toString());
        choose(payment, 0);
        Intent verify = nextStarted(payment, VerifyRedeemActivity.class);
        assertEquals(1, verify.getIntExtra("paymentmode", 0));
        assertEquals("1", booking().get("paymentType").getAsString());

        runAndReturn(payment, verify, VerifyRedeemActivity.class);
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        Intent result = shadowOf(payment).getResultIntent();
        assertEquals(bookId, ((ConfirmBookingModel) result.getSerializableExtra("confirmBookingModel")).getBookingId());
        assertEquals(1, result.getIntExtra("paymentmode", 0));
        assertEquals(0, result.getIntExtra("home", -1));
        assertEquals("Rs 1,200", result.getStringExtra("ride_fare_structure"));
    }

    @Test
    public void walletCoveringTheFarePaysWithItsCredits() {
        context.getSharedPreferences("branch_referral", Context.MODE_PRIVATE).edit().putInt("credits", 2000).commit();
        PaymentSelectionActivity payment = open("");
        assertEquals("Wallet balance: Rs 2000", ((TextView) payment.findViewById(R.id.activity_payment_selection_tv_wallet_amount)).getText().toString());
        payment.findViewById(R.id.activity_payment_selection_wallet_switch).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent verify = nextStarted(payment, VerifyRedeemActivity.class);
        assertEquals(3, verify.getIntExtra("paymentmode", 0));
        assertEquals("1200.0", booking().get("redeemAmount").getAsString());
        runAndReturn(payment, verify, VerifyRedeemActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        assertEquals("redeemed", booking().get("redeemStatus").getAsString());
        assertEquals("800", PrefsHelper.getString(context, "one_way_wallet_amount", ""));
    }

    private PayUCreditDebitCardActivity openCardScreen(PaymentSelectionActivity payment) {
        choose(payment, 1);
        Intent card = nextStarted(payment, PayUCreditDebitCardActivity.class);
        assertEquals("5", booking().get("paymentType").getAsString());
        return Robolectric.buildActivity(PayUCreditDebitCardActivity.class, card).setup().get();
    }

    private static void fillCard(Activity card, String number, String expiry, String cvv) {
        ((EditText) card.findViewById(R.id.edit_text_card_number)).setText(number);
        ((EditText) card.findViewById(R.id.edit_text_name_on_card)).setText("Ravi Kumar");
        ((EditText) card.findViewById(R.id.edit_text_expiry_month)).setText(expiry);
        ((EditText) card.findViewById(R.id.edit_text_card_cvv)).setText(cvv);
        card.findViewById(R.id.button_card_make_payment).performClick();
    }

    @Test
    public void cardRejectsAWrongNumberThenTheGatewayAnswersNotPaid() {
        PaymentSelectionActivity payment = open("");
        PayUCreditDebitCardActivity card = openCardScreen(payment);
        fillCard(card, "4111111111111112", "12/2099", "123");
        assertEquals("Invalid card details, please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(card).getNextStartedActivity());

        EditText number = (EditText) card.findViewById(R.id.edit_text_card_number);
        number.setText("");
        fillCard(card, "4111111111111111", "12/2099", "123");
        assertNotNull("the Visa icon is shown", number.getCompoundDrawables()[2]);
        Intent page = nextStarted(card, PaymentsActivity.class);
        assertTrue(((PayuConfig) page.getParcelableExtra("payuConfig")).getData().contains("ccnum=4111111111111111"));
        runAndReturn(card, page, PaymentsActivity.class);
        assertTrue(card.isFinishing());
        shadowOf(payment).receiveResult(card.getIntent(), shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        assertShowsNotPaid(payment);
    }

    @Test
    public void stateBankMaestroPaysWithoutExpiryOrCvv() {
        PayUCreditDebitCardActivity card = openCardScreen(open(""));
        fillCard(card, "5044370000000004", "", "");
        assertEquals(View.GONE, card.findViewById(R.id.edit_text_card_cvv).getVisibility());
        assertTrue(card.findViewById(R.id.button_card_make_payment).isEnabled());
        nextStarted(card, PaymentsActivity.class);
    }

    @Test
    public void netBankingListsTheBanksAndEndsNotPaid() {
        PaymentSelectionActivity payment = open("");
        choose(payment, 2);
        Intent bankScreen = nextStarted(payment, PayUNetBankingActivity.class);
        PayUNetBankingActivity banks = Robolectric.buildActivity(PayUNetBankingActivity.class, bankScreen).setup().get();
        Spinner spinner = (Spinner) banks.findViewById(R.id.spinner_netbanking);
        assertEquals(5, spinner.getAdapter().getCount());
        assertEquals("HDFC Bank", spinner.getAdapter().getItem(1));
        spinner.setSelection(1);
        ((Button) banks.findViewById(R.id.button_pay_now)).performClick();
        Intent page = nextStarted(banks, PaymentsActivity.class);
        assertTrue(((PayuConfig) page.getParcelableExtra("payuConfig")).getData().contains("bankcode=HDFB"));
        runAndReturn(banks, page, PaymentsActivity.class);
        shadowOf(payment).receiveResult(bankScreen, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertShowsNotPaid(payment);
    }

    @Test
    public void payuMoneyEndsNotPaid() {
        PaymentSelectionActivity payment = open("");
        choose(payment, 3);
        Intent page = nextStarted(payment, PaymentsActivity.class);
        assertEquals("payu_money", page.getStringExtra("from_string"));
        runAndReturn(payment, page, PaymentsActivity.class);
        assertShowsNotPaid(payment);
        assertEquals("2", booking().get("paymentGateway").getAsString());
        assertTrue(((PayuConfig) page.getParcelableExtra("payuConfig")).getData().contains("txnid=" + booking().get("paymentUniqueId").getAsString()));
    }

    @Test
    public void paytmEndsNotPaid() {
        PaymentSelectionActivity payment = open("");
        choose(payment, 4);
        assertEquals(context.getString(R.string.paytm_transaction_failed), alertMessage());
        assertEquals("4", booking().get("paymentType").getAsString());
        assertTrue(booking().get("paymentUniqueId").getAsString().startsWith(bookId + "_ORDER"));
        assertNull(shadowOf(payment).getNextStartedActivity());
    }

    @Test
    public void paidGatewaysGoOnToConfirmTheBooking() {
        PayuPaymentPage.setOutcome("success");
        PaymentSelectionActivity payment = open("");
        choose(payment, 3);
        runAndReturn(payment, nextStarted(payment, PaymentsActivity.class), PaymentsActivity.class);
        assertEquals(2, nextStarted(payment, VerifyRedeemActivity.class).getIntExtra("paymentmode", 0));

        PaytmPGService.setOutcome("TXN_SUCCESS");
        choose(payment, 4);
        assertEquals(4, nextStarted(payment, VerifyRedeemActivity.class).getIntExtra("paymentmode", 0));
    }

    @Test
    public void shareCabChecksTheSeatBeforePaying() {
        JsonObject other = new JsonObject();
        other.addProperty("bookId", "BK-other-" + bookId);
        other.addProperty("userId", "another user");
        other.addProperty("shareTripID", "77");
        other.addProperty("seatNumber", "2L");
        other.addProperty("paymentType", "5");
        TestSupport.server().bookings.put("BK-other-" + bookId, other);
        try {
            PaymentSelectionActivity payment = open("share_cab");
            assertEquals(4, ((ListView) payment.findViewById(R.id.activity_payment_selection_list)).getAdapter().getCount());
            choose(payment, 0);
            TestSupport.waitFor(() -> "Seat 2L has just been booked by another rider".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(booking().has("paymentType"));

            other.addProperty("seatNumber", "3L");
            choose(payment, 0);
            nextStarted(payment, PayUCreditDebitCardActivity.class);
            assertEquals("5", booking().get("paymentType").getAsString());
        } finally {
            TestSupport.server().bookings.remove("BK-other-" + bookId);
        }
    }

    @Test
    public void expiryPickerFillsMonthAndYear() {
        PayUCreditDebitCardActivity card = openCardScreen(open(""));
        card.findViewById(R.id.edit_text_expiry_month).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker year = (NumberPicker) picker.findViewById(R.id.picker_year);
        year.setValue(year.getValue() + 2);
        ((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(3);
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditText expiry = (EditText) card.findViewById(R.id.edit_text_expiry_month);
        TestSupport.waitFor(() -> expiry.getText().length() > 0);
        assertEquals("03/" + year.getValue(), expiry.getText().toString());
    }

    @Test
    public void payuPaymentModesLeadToTheirScreens() {
        PaymentSelectionActivity payment = open("");
        choose(payment, 1);
        Intent payuExtras = nextStarted(payment, PayUCreditDebitCardActivity.class);
        payuExtras.setClass(context, PayUBaseActivity.class);
        PayUBaseActivity modes = Robolectric.buildActivity(PayUBaseActivity.class, payuExtras).setup().get();
        ListView list = (ListView) modes.findViewById(R.id.activity_payment_selection_list);
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent banks = nextStarted(modes, PayUNetBankingActivity.class);
        assertEquals(5, banks.getParcelableArrayListExtra("netbanking").size());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals("payu_money", nextStarted(modes, PaymentsActivity.class).getStringExtra("from_string"));
    }
}
