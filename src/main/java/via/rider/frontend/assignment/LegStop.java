/*
 * Describes one stop of a leg: its PickupSpot location, two timing values, an ETA description and
 * a walking distance. Jackson fills every field through the constructor, and the getters write
 * them back under the same keys.
 */
package via.rider.frontend.assignment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.geo.PickupSpot;

/**
 * The pickup or drop-off stop of a leg.
 */
public class LegStop implements Serializable {

    private final PickupSpot mLocation;
    /**
     * Both timing values are boxed Doubles, so an absent key gives null, and callers must check
     * for null before unboxing.
     */
    private final Double mTimeToCompletion;
    private final Double mEtaTime;
    private final String mEtaDescription;
    /**
     * A primitive int, so under Jackson's default settings a missing key yields 0. An absent
     * distance and a distance of zero therefore look the same.
     */
    private final int mWalkingDistanceInMeters;

    @JsonCreator
    public LegStop(@JsonProperty("location") PickupSpot location,
                   @JsonProperty("time_to_completion") Double timeToCompletion,
                   @JsonProperty("eta_time") Double etaTime,
                   @JsonProperty("eta_description") String etaDescription,
                   @JsonProperty("walking_distance_in_meters") int walkingDistanceInMeters) {
        mLocation = location;
        mTimeToCompletion = timeToCompletion;
        mEtaTime = etaTime;
        mEtaDescription = etaDescription;
        mWalkingDistanceInMeters = walkingDistanceInMeters;
    }

    @JsonProperty("location")
    public PickupSpot getLocation() {
        return mLocation;
    }

    @JsonProperty("time_to_completion")
    public Double getTimeToCompletion() {
        return mTimeToCompletion;
    }

    @JsonProperty("eta_time")
    public Double getEtaTime() {
        return mEtaTime;
    }

    @JsonProperty("eta_description")
    public String getEtaDescription() {
        return mEtaDescription;
    }

    @JsonProperty("walking_distance_in_meters")
    public int getWalkingDistanceInMeters() {
        return mWalkingDistanceInMeters;
    }
}
