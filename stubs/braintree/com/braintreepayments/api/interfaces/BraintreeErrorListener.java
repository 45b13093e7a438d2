// Part of the Braintree stand-in.
package com.braintreepayments.api.interfaces;

public interface BraintreeErrorListener {

    void onError(Exception error);
}
