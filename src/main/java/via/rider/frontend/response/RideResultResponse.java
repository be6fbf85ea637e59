/*
 * Reports whether an action on a ride succeeded and which ride it concerned, storing a boxed ride
 * id and a success flag from JSON.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * General response object for some interactions
 */
public class RideResultResponse extends BaseResponse {
    /**
     * Boxed Long, so the ride id can be null when the reply omits ride_id, while a missing success
     * falls back to false.
     */
    private final Long rideId;
    private final boolean success;

    public RideResultResponse(@JsonProperty("uuid") String uuid,
                              @JsonProperty("ride_id") Long rideId,
                              @JsonProperty("success") boolean success) {
        super(uuid);
        this.rideId = rideId;
        this.success = success;
    }

    @JsonProperty("ride_id")
    public Long getRideId() { return rideId; }

    @JsonProperty("success")
    public boolean isSuccess() {
        return success;
    }
}
