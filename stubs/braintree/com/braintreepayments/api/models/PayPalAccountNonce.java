// Part of the Braintree stand-in: a PayPal account nonce with the payer's email.
package com.braintreepayments.api.models;

public class PayPalAccountNonce extends PaymentMethodNonce {

    private final String email;

    public PayPalAccountNonce(String nonce, String email) {
        super(nonce, "PayPal");
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
