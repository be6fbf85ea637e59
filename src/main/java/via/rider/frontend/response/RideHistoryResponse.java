/*
 * Wraps a RideHistoryDetails object, which Jackson reads from the "ride_details" key and the
 * getter writes back under the same key, alongside the uuid passed to BaseResponse.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.payment.RideHistoryDetails;
import via.rider.infra.frontend.response.BaseResponse;

public class RideHistoryResponse extends BaseResponse {


    private RideHistoryDetails mRideHistoryDetails;

    @JsonCreator
    public RideHistoryResponse(@JsonProperty("uuid") String uuid, @JsonProperty("ride_details") RideHistoryDetails rideHistoryDetails) {
        super(uuid);

        mRideHistoryDetails = rideHistoryDetails;
    }

    @JsonProperty("ride_details")
    public RideHistoryDetails getRideHistoryDetails() {
        return mRideHistoryDetails;
    }
}
