// Part of the Braintree stand-in: a 3-D Secure verification of a card nonce.
package com.braintreepayments.api.models;

public class ThreeDSecureRequest {

    public String amount;
    public String versionRequested;
    public String nonce;

    public ThreeDSecureRequest amount(String amount) {
        this.amount = amount;
        return this;
    }

    public ThreeDSecureRequest versionRequested(String versionRequested) {
        this.versionRequested = versionRequested;
        return this;
    }

    public ThreeDSecureRequest nonce(String nonce) {
        this.nonce = nonce;
        return this;
    }
}
