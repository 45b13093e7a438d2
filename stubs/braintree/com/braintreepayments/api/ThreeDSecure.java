// Part of the Braintree stand-in: hands the call to BraintreeFragment.gateway.
package com.braintreepayments.api;

import com.braintreepayments.api.models.ThreeDSecureRequest;

public class ThreeDSecure {

    public static void performVerification(BraintreeFragment fragment, ThreeDSecureRequest request) {
        BraintreeFragment.gateway.performVerification(fragment, request);
    }
}
