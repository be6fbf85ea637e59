package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * An answer about one ride: its id and whether the action on it succeeded.
 */
public abstract class RideResponse extends BaseResponse {

    private final Long mRideId;
    private final boolean mSuccess;

    public RideResponse(String uuid, Long rideId, boolean success) {
        super(uuid);
        mRideId = rideId;
        mSuccess = success;
    }

    @JsonProperty("ride_id")
    public Long getRideId() {
        return mRideId;
    }

    @JsonProperty("success")
    public boolean isSuccess() {
        return mSuccess;
    }
}
