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
    private final Double mTimeToCompletion;
    private final Double mEtaTime;

    @JsonCreator
    public LegStop(@JsonProperty("location") PickupSpot location,
                   @JsonProperty("time_to_completion") Double timeToCompletion,
                   @JsonProperty("eta_time") Double etaTime) {
        mLocation = location;
        mTimeToCompletion = timeToCompletion;
        mEtaTime = etaTime;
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
}
