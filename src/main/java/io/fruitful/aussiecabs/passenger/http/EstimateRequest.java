/*
 * A request to bookings/estimate whose answer parses into EstimateResponse; callers add parameters
 * through BaseRequest.
 */
package io.fruitful.aussiecabs.passenger.http;

import io.fruitful.aussiecabs.app.http.BaseRequest;
import io.fruitful.aussiecabs.passenger.model.EstimateResponse;

public class EstimateRequest extends BaseRequest<EstimateResponse> {

    public EstimateRequest() {
        super(EstimateResponse.class, "bookings/estimate");
    }
}
