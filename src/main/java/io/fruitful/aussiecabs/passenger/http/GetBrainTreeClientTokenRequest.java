/*
 * Asks payments/client-token for a client token for one unit code, passed in the query; the token
 * comes back in responseData.
 */
package io.fruitful.aussiecabs.passenger.http;

import io.fruitful.aussiecabs.app.http.BaseRequest;
import io.fruitful.aussiecabs.passenger.model.BrainTreeClientTokenResponseData;

public class GetBrainTreeClientTokenRequest extends BaseRequest<BrainTreeClientTokenResponseData> {

    public GetBrainTreeClientTokenRequest(int unitCode) {
        super(BrainTreeClientTokenResponseData.class, "payments/client-token");
        addURLParam("unitCode", unitCode);
    }
}
