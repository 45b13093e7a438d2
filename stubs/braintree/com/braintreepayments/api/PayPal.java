// Part of the Braintree stand-in: hands the call to BraintreeFragment.gateway.
package com.braintreepayments.api;

import com.braintreepayments.api.models.PayPalRequest;

public class PayPal {

    public static void requestBillingAgreement(BraintreeFragment fragment, PayPalRequest request) {
        BraintreeFragment.gateway.requestBillingAgreement(fragment, request);
    }
}
