/*
 * Asks passenger/profile for one passenger's profile, with the id in the query, and parses the
 * answer into PassengerProfileResponse.
 */
package io.fruitful.aussiecabs.http;

import io.fruitful.aussiecabs.app.http.BaseRequest;
import io.fruitful.aussiecabs.model.passenger.PassengerProfileResponse;

public class PassengerProfileRequest extends BaseRequest<PassengerProfileResponse> {

    public PassengerProfileRequest() {
        super(PassengerProfileResponse.class, "passenger/profile");
    }

    public void setPassengerId(int passengerId) {
        // Each call appends another passengerId parameter rather than replacing the earlier one.
        addURLParam("passengerId", passengerId);
    }
}
