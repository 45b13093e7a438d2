// Part of the Braintree stand-in: a PayPal billing agreement request.
package com.braintreepayments.api.models;

/**
 * Fields are public here; the SDK's PayPalRequest keeps them private behind getters.
 */
public class PayPalRequest {

    public String localeCode;
    public String billingAgreementDescription;
    public boolean shippingAddressEditable;

    public PayPalRequest localeCode(String localeCode) {
        this.localeCode = localeCode;
        return this;
    }

    public PayPalRequest billingAgreementDescription(String description) {
        this.billingAgreementDescription = description;
        return this;
    }

    public PayPalRequest shippingAddressEditable(boolean editable) {
        this.shippingAddressEditable = editable;
        return this;
    }
}
