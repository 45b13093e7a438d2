/*
 * A request to the bookings path whose answer parses into BookingResponse, including its error
 * field.
 */
package io.fruitful.aussiecabs.passenger.http;

import android.content.Context;

import io.fruitful.aussiecabs.app.http.BaseRequest;
import io.fruitful.aussiecabs.model.FullAddress;
import io.fruitful.aussiecabs.model.booking.BookingResponse;

public class BookingRequest extends BaseRequest<BookingResponse> {

    public BookingRequest(Context context, FullAddress pickup, FullAddress dropOff) {
        super(BookingResponse.class, "bookings");
    }
}
