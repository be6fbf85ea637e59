/*
 * Parses the points_of_interest array into a list of PointOfInterest and returns it from one
 * getter under the same key.
 */
package via.rider.frontend.response;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.geo.PointOfInterest;
import via.rider.infra.frontend.response.BaseResponse;

public class PointsOfInterestResponse extends BaseResponse {

    private List<PointOfInterest> mPointOfInterests;

    @JsonCreator
    public PointsOfInterestResponse(@JsonProperty("uuid") String uuid,
                                    @JsonProperty("points_of_interest") List<PointOfInterest> list) {
        super(uuid);
        mPointOfInterests = list;
    }

    @Nullable
    @JsonProperty("points_of_interest")
    public List<PointOfInterest> getPointOfInterests() {
        return mPointOfInterests;
    }
}
