/*
 * Every parameter goes into the query and none into a body, so loadDataFromNetwork sends a GET.
 */
package io.fruitful.aussiecabs.passenger.http;

import io.fruitful.aussiecabs.app.http.BaseRequest;
import io.fruitful.aussiecabs.passenger.model.GetClosestDriverResponse;

/**
 * Asks for the passenger's favourite driver closest to the pickup.
 */
public class GetClosetDriverRequest extends BaseRequest<GetClosestDriverResponse> {

    public GetClosetDriverRequest(Integer unitCode, int passengerId, double lat, double lng, int taxiType, String state) {
        super(GetClosestDriverResponse.class, "drivers/closest-favourite");
        // String.valueOf turns a null unitCode or state into the text "null" in the query; doubles
        // such as lat print in Java's decimal form, for example -37.81.
        addURLParam("unitCode", unitCode).addURLParam("passengerId", passengerId).addURLParam("lat", lat)
                .addURLParam("lng", lng).addURLParam("taxiType", taxiType).addURLParam("state", state);
    }
}
