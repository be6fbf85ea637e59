/*
 * Holds a place-details reply: a status and a single Place under "result". The annotated
 * constructor reads both values, and the getters write them back under the same keys.
 */
package via.rider.frontend.response;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.geocode.GeocodeStatus;
import via.rider.frontend.geocode.Place;
import via.rider.infra.frontend.response.BaseResponse;

public class PlaceDetailsResponse extends BaseResponse {
    private GeocodeStatus mStatus;
    private Place mResult;

    @JsonCreator
    public PlaceDetailsResponse(@JsonProperty("uuid") String uuid,
                           @JsonProperty("status") GeocodeStatus status,
                           @JsonProperty("result") Place placeResult) {
        super(uuid);
        mStatus = status;
        mResult = placeResult;
    }

    @JsonProperty("result")
    public Place getResult() {
        return mResult;
    }

    @JsonProperty("status")
    @Nullable
    public GeocodeStatus getStatus() {
        return mStatus;
    }
}
