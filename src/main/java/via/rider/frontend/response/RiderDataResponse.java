/*
 * A response with no fields of its own: the JsonCreator lets Jackson build it from the "uuid" key
 * alone and passes that value to BaseResponse.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

public class RiderDataResponse extends BaseResponse {

    @JsonCreator
    public RiderDataResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
