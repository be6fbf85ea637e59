package via.rider.frontend.assignment;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The ride the feedback is asked for.
 */
public class FeedbackInfo implements Serializable {

    private final Long mRideId;
    private final String mTitle;

    @JsonCreator
    public FeedbackInfo(@JsonProperty("ride_id") Long rideId,
                        @JsonProperty("title") String title) {
        mRideId = rideId;
        mTitle = title;
    }

    @JsonProperty("ride_id")
    public Long getRideId() {
        return mRideId;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }
}
