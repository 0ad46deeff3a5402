/*
 * Stand-in for the Paytm PG SDK's PaytmPaymentTransactionCallback: how a Paytm transaction ended.
 */
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {
    void onTransactionSuccess(Bundle inResponse);

    void networkNotAvailable();

    void someUIErrorOccurred(String inErrorMessage);

    void onTransactionFailure(String inErrorMessage, Bundle inResponse);

    void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);

    void clientAuthenticationFailed(String inErrorMessage);

    void onBackPressedCancelTransaction();
}
