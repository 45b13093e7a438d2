// Part of the Braintree stand-in: a card nonce with its 3-D Secure result.
package com.braintreepayments.api.models;

public class CardNonce extends PaymentMethodNonce {

    private final ThreeDSecureInfo threeDSecureInfo;

    public CardNonce(String nonce, String typeLabel, ThreeDSecureInfo threeDSecureInfo) {
        super(nonce, typeLabel);
        this.threeDSecureInfo = threeDSecureInfo;
    }

    public ThreeDSecureInfo getThreeDSecureInfo() {
        return threeDSecureInfo;
    }
}
