package io.fruitful.aussiecabs.passenger.http;

import android.content.Context;

import io.fruitful.aussiecabs.app.http.BaseRequest;
import io.fruitful.aussiecabs.passenger.common.AppUtils;
import io.fruitful.aussiecabs.passenger.model.DefinedPlacePredictionResult;

/**
 * Asks for the places defined for the setting city, such as airports and stations.
 */
public class PlacePredictionRequest extends BaseRequest<DefinedPlacePredictionResult> {

    public PlacePredictionRequest(Context context) {
        super(DefinedPlacePredictionResult.class, "places/defined");
        addURLParam("unitCode", AppUtils.getUnitCode(context));
    }
}
