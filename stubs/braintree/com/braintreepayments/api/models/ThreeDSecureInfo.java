// Part of the Braintree stand-in: the liability-shift flags of a 3-D Secure verification.
package com.braintreepayments.api.models;

public class ThreeDSecureInfo {

    private final boolean liabilityShiftPossible;
    private final boolean liabilityShifted;

    public ThreeDSecureInfo(boolean liabilityShiftPossible, boolean liabilityShifted) {
        this.liabilityShiftPossible = liabilityShiftPossible;
        this.liabilityShifted = liabilityShifted;
    }

    public boolean isLiabilityShiftPossible() {
        return liabilityShiftPossible;
    }

    public boolean isLiabilityShifted() {
        return liabilityShifted;
    }
}
