/*
 * Booking answer; bookingId stays null when the JSON has no such key.
 */
package io.fruitful.aussiecabs.model.booking;

import io.fruitful.aussiecabs.model.BaseResponse;

public class BookingResponse extends BaseResponse {

    public Integer bookingId;
}
