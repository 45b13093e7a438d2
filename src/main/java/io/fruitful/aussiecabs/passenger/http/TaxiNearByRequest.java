package io.fruitful.aussiecabs.passenger.http;

import android.content.Context;

import io.fruitful.aussiecabs.app.http.BaseRequest;
import io.fruitful.aussiecabs.passenger.model.TaxiNearByResponse;

/**
 * Asks for the free taxis of a type and unit code within radius of a point.
 */
public class TaxiNearByRequest extends BaseRequest<TaxiNearByResponse> {

    public TaxiNearByRequest(Context context, Integer taxiType, Double lat, Double lng, float radius, int unitCode) {
        super(TaxiNearByResponse.class, "taxis/nearby");
        addURLParam("taxiType", taxiType).addURLParam("lat", lat).addURLParam("lng", lng)
                .addURLParam("radius", radius).addURLParam("unitCode", unitCode);
    }
}
