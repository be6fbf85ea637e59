/*
 * Holds a place-predictions reply: a status and the "predictions" array. The predictions are
 * stored in mGeocodedAddresses and returned by getGeocodedAddressList. That getter is annotated
 * back to "predictions", so output uses the same key as input.
 */
package via.rider.frontend.response;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.geocode.GeocodeStatus;
import via.rider.frontend.geocode.PlacePrediction;
import via.rider.infra.frontend.response.BaseResponse;

public class PlacePredictionsResponse extends BaseResponse {
    private GeocodeStatus mStatus;
    private List<PlacePrediction> mGeocodedAddresses;

    @JsonCreator
    public PlacePredictionsResponse(@JsonProperty("uuid") String uuid,
                           @JsonProperty("status") GeocodeStatus status,
                           @JsonProperty("predictions") List<PlacePrediction> geocodedAddresses) {
        super(uuid);
        mStatus = status;
        mGeocodedAddresses = geocodedAddresses;
    }

    @JsonProperty("predictions")
    public List<PlacePrediction> getGeocodedAddressList() {
        return mGeocodedAddresses;
    }

    @JsonProperty("status")
    @Nullable
    public GeocodeStatus getStatus() {
        return mStatus;
    }
}
