// Part of the Braintree stand-in: an error on one field, with the errors of its sub-fields.
package com.braintreepayments.api.exceptions;

import java.util.List;

public class BraintreeError {

    private final String field;
    private final String message;
    private final List<BraintreeError> fieldErrors;

    public BraintreeError(String field, String message, List<BraintreeError> fieldErrors) {
        this.field = field;
        this.message = message;
        this.fieldErrors = fieldErrors;
    }

    public String getMessage() {
        return message;
    }

    public BraintreeError errorFor(String field) {
        return find(fieldErrors, field);
    }

    static BraintreeError find(List<BraintreeError> errors, String field) {
        if (errors != null) {
            for (BraintreeError error : errors) {
                if (error.field.equals(field)) {
                    return error;
                }
            }
        }
        return null;
    }
}
