// Part of the Braintree stand-in: no paid merchant account, so cards are declined with the
// field at fault and PayPal is cancelled.
package com.braintreepayments.api;

import com.braintreepayments.api.exceptions.BraintreeError;
import com.braintreepayments.api.exceptions.ErrorWithResponse;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.ThreeDSecureRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The real SDK sends the card to Braintree; here the fields are checked locally and an error is
 * always posted, never a nonce. PayPal is always cancelled, and 3-D Secure always fails.
 */
class UnpaidGateway implements BraintreeFragment.Gateway {

    @Override
    public void tokenize(BraintreeFragment fragment, CardBuilder card) {
        List<BraintreeError> fields = new ArrayList<>();
        if (!luhn(card.number)) {
            fields.add(new BraintreeError("number", "Credit card number is invalid", null));
        }
        if (card.cvv == null || !card.cvv.matches("\\d{3,4}")) {
            fields.add(new BraintreeError("cvv", "CVV must be 3 or 4 digits", null));
        }
        if (card.expirationDate == null || !card.expirationDate.matches("(0?[1-9]|1[0-2])/\\d{2}(\\d{2})?")) {
            fields.add(new BraintreeError("expirationMonth", "Expiration month is invalid", null));
        }
        List<BraintreeError> errors = new ArrayList<>();
        String message = "Card declined: the merchant account is unpaid";
        if (!fields.isEmpty()) {
            message = "Credit card is invalid";
            errors.add(new BraintreeError("creditCard", message, fields));
        }
        fragment.postError(new ErrorWithResponse(message, errors));
    }

    @Override
    public void requestBillingAgreement(BraintreeFragment fragment, PayPalRequest request) {
        fragment.postCancel(13591);
    }

    @Override
    public void performVerification(BraintreeFragment fragment, ThreeDSecureRequest request) {
        fragment.postError(new ErrorWithResponse("3-D Secure declined: the merchant account is unpaid", new ArrayList<>()));
    }

    private static boolean luhn(String number) {
        if (number == null || !number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
