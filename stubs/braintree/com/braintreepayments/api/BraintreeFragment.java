// Stand-in for the Braintree payment SDK (a billing service, not rebuilt): it answers unpaid.
// Only test code may install another Gateway.
package com.braintreepayments.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.ThreeDSecureRequest;

/**
 * Unlike the SDK's BraintreeFragment, which is an Android Fragment, this is a plain object. Every
 * call goes to the static gateway, and results are posted to the activity on the main looper.
 */
public class BraintreeFragment {

    public interface Gateway {
        void tokenize(BraintreeFragment fragment, CardBuilder card);

        void requestBillingAgreement(BraintreeFragment fragment, PayPalRequest request);

        void performVerification(BraintreeFragment fragment, ThreeDSecureRequest request);
    }

    public static Gateway gateway = new UnpaidGateway();

    private final Activity activity;

    private BraintreeFragment(Activity activity) {
        this.activity = activity;
    }

    public static BraintreeFragment newInstance(Activity activity, String authorization) {
        if (TextUtils.isEmpty(authorization)) {
            throw new IllegalArgumentException("Authorization is empty");
        }
        return new BraintreeFragment(activity);
    }

    public void postNonce(PaymentMethodNonce nonce) {
        post(() -> ((PaymentMethodNonceCreatedListener) activity).onPaymentMethodNonceCreated(nonce));
    }

    public void postError(Exception error) {
        post(() -> ((BraintreeErrorListener) activity).onError(error));
    }

    public void postCancel(int requestCode) {
        post(() -> ((BraintreeCancelListener) activity).onCancel(requestCode));
    }

    private void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
