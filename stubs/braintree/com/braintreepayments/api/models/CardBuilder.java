// Part of the Braintree stand-in: the card fields to tokenize.
package com.braintreepayments.api.models;

/**
 * Fields are public here so gateways can read them; the SDK's CardBuilder does not expose them.
 */
public class CardBuilder {

    public String number;
    public String expirationDate;
    public String cvv;

    public CardBuilder cardNumber(String number) {
        this.number = number;
        return this;
    }

    public CardBuilder expirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
        return this;
    }

    public CardBuilder cvv(String cvv) {
        this.cvv = cvv;
        return this;
    }
}
