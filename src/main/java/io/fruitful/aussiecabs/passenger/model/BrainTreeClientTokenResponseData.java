/*
 * Gson fills responseData from the JSON key of the same name; the error field comes from
 * BaseResponse.
 */
package io.fruitful.aussiecabs.passenger.model;

import io.fruitful.aussiecabs.model.BaseResponse;

public class BrainTreeClientTokenResponseData extends BaseResponse {

    private String responseData;

    public String getResponseData() {
        return responseData;
    }
}
