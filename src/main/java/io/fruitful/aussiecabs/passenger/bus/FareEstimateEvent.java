/*
 * Bus event carrying a Booking by reference, so subscribers see any later changes made to that
 * object.
 */
package io.fruitful.aussiecabs.passenger.bus;

import io.fruitful.aussiecabs.model.booking.Booking;

public class FareEstimateEvent {

    public final Booking booking;

    public FareEstimateEvent(Booking booking) {
        this.booking = booking;
    }
}
