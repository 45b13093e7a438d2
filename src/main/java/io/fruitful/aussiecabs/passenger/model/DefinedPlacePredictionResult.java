/*
 * Lists places as FullAddress items; responseData is null when the JSON has no such key.
 */
package io.fruitful.aussiecabs.passenger.model;

import java.util.List;

import io.fruitful.aussiecabs.model.BaseResponse;
import io.fruitful.aussiecabs.model.FullAddress;

public class DefinedPlacePredictionResult extends BaseResponse {

    public List<FullAddress> responseData;
}
