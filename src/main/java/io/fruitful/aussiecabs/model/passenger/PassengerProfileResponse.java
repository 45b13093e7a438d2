/*
 * Gson maps the JSON key mPassenger to this field by its name.
 */
package io.fruitful.aussiecabs.model.passenger;

import io.fruitful.aussiecabs.model.BaseResponse;

public class PassengerProfileResponse extends BaseResponse {

    public Passenger mPassenger;
}
