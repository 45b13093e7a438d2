/*
 * BaseResponse carrying a single DriverData, in the field driverData.
 */
package io.fruitful.aussiecabs.passenger.model;

import io.fruitful.aussiecabs.model.BaseResponse;

public class GetClosestDriverResponse extends BaseResponse {

    public DriverData driverData;
}
