/*
 * Response body for a fare estimate. Each value is boxed, so any of them can be null.
 */
package io.fruitful.aussiecabs.passenger.model;

import io.fruitful.aussiecabs.model.BaseResponse;

public class EstimateResponse extends BaseResponse {

    public EstimateData mEstimateData;

    public static class EstimateData {
        public Float mEstimatedFare;
        public Float mEstimatedDistance;
        public Integer mEstimatedDuration;
        public Float authoriseAmount;
    }
}
