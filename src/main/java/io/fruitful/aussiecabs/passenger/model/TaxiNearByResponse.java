/*
 * BaseResponse holding a list of TaxiLocation. The getter returns the stored list itself, which is
 * null unless it was assigned.
 */
package io.fruitful.aussiecabs.passenger.model;

import java.util.List;

import io.fruitful.aussiecabs.model.BaseResponse;

public class TaxiNearByResponse extends BaseResponse {

    private List<TaxiLocation> taxiNearByResponseData;

    public List<TaxiLocation> getTaxiNearByResponseData() {
        return taxiNearByResponseData;
    }
}
