/*
 * Carries whether a ride cancellation went through, read from the is_canceled key and returned
 * unchanged by getCancelled.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

public class CancelStatusResponse extends BaseResponse {

    /**
     * A boxed Boolean, so it is null rather than false when is_canceled is absent, and unboxing it
     * then throws.
     */
    private Boolean isCancelled;

    @JsonCreator
    public CancelStatusResponse(@JsonProperty("uuid") String uuid,
                                @JsonProperty("is_canceled") Boolean isCanceled) {
        super(uuid);
        this.isCancelled = isCanceled;
    }

    @JsonProperty("is_canceled")
    public Boolean getCancelled() {
        return isCancelled;
    }
}
