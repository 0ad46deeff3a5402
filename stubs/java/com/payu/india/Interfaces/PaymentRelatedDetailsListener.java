/*
 * Stand-in for the PayU India SDK's PaymentRelatedDetailsListener: told what PayU answered to
 * payment_related_details_for_mobile_sdk.
 */
package com.payu.india.Interfaces;

import com.payu.india.Model.PayuResponse;

public interface PaymentRelatedDetailsListener {
    void onPaymentRelatedDetailsResponse(PayuResponse payuResponse);
}
