/*
 * Holds the cancellation fee details read from the "cancellation" key by the Jackson creator and
 * exposes them through a single getter. The uuid is passed on to BaseResponse.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.assignment.CancellationFeeInfo;
import via.rider.infra.frontend.response.BaseResponse;

public class CancellationResponse extends BaseResponse {

    private CancellationFeeInfo cancellation;

    @JsonCreator
    public CancellationResponse(@JsonProperty("uuid") String uuid,
                                @JsonProperty("cancellation") CancellationFeeInfo cancellation) {
        super(uuid);
        this.cancellation = cancellation;
    }


    @JsonProperty("cancellation")
    public CancellationFeeInfo getCancellation() {
        return this.cancellation;
    }

}
