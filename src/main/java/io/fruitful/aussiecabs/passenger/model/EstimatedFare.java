/*
 * Input for a fare estimate: pickup and drop-off addresses, a city id and a taxi type.
 */
package io.fruitful.aussiecabs.passenger.model;

import io.fruitful.aussiecabs.model.FullAddress;

public class EstimatedFare {

    public FullAddress mPickupLocation;
    public FullAddress mDropOffLocation;
    public int mCityId;
    public int taxiType;
}
