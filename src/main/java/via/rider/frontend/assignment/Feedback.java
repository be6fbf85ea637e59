/*
 * Holds a rider's rating of one ride with an optional comment and a list of label ids. Jackson
 * builds this immutable object and serializes it under the same snake_case keys.
 */
package via.rider.frontend.assignment;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A rider's rating of a finished ride.
 */
public class Feedback implements Serializable {

    private final Long mRideId;
    /**
     * Boxed, so an absent rating stays null; no range is enforced here.
     */
    private final Integer mRating;
    private final String mComment;
    /**
     * Stores the list that was passed in, not a copy, so a caller that changes that list also
     * changes this object.
     */
    private final List<Long> mLabels;

    @JsonCreator
    public Feedback(@JsonProperty("ride_id") Long rideId,
                    @JsonProperty("rating") Integer rating,
                    @JsonProperty("comment") String comment,
                    @JsonProperty("labels") List<Long> labels) {
        mRideId = rideId;
        mRating = rating;
        mComment = comment;
        mLabels = labels;
    }

    @JsonProperty("ride_id")
    public Long getRideId() {
        return mRideId;
    }

    @JsonProperty("rating")
    public Integer getRating() {
        return mRating;
    }

    @JsonProperty("comment")
    public String getComment() {
        return mComment;
    }

    @JsonProperty("labels")
    public List<Long> getLabels() {
        return mLabels;
    }
}
