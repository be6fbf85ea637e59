/*
 * Reply with no payload beyond the uuid, which the Jackson creator passes straight to
 * BaseResponse.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

public class EmptyResponse extends BaseResponse {
    @JsonCreator
    public EmptyResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
