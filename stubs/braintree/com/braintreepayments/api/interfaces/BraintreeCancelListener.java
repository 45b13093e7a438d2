// Part of the Braintree stand-in.
package com.braintreepayments.api.interfaces;

public interface BraintreeCancelListener {

    void onCancel(int requestCode);
}
