// Part of the Braintree stand-in: hands the call to BraintreeFragment.gateway.
package com.braintreepayments.api;

import com.braintreepayments.api.models.CardBuilder;

public class Card {

    public static void tokenize(BraintreeFragment fragment, CardBuilder request) {
        BraintreeFragment.gateway.tokenize(fragment, request);
    }
}
