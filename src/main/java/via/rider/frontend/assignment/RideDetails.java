/*
 * Holds the origin, destination and passenger count of a ride request. Jackson reads and writes
 * them under the origin, destination and passengers keys.
 */
package via.rider.frontend.assignment;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import via.rider.frontend.geo.PickupSpot;

/**
 * The ride the rider asks proposals for.
 */
public class RideDetails implements Serializable {

    /**
     * Origin and destination use PickupSpot, the same type RideInfo keeps for its own origin and
     * destination.
     */
    private final PickupSpot mOrigin;
    private final PickupSpot mDestination;
    /**
     * A boxed Integer that is null when passengers is missing; zero and negative counts are not
     * rejected here.
     */
    private final Integer mPassengers;

    @JsonCreator
    public RideDetails(@JsonProperty("origin") PickupSpot origin,
                       @JsonProperty("destination") PickupSpot destination,
                       @JsonProperty("passengers") Integer passengers) {
        mOrigin = origin;
        mDestination = destination;
        mPassengers = passengers;
    }

    @JsonProperty("origin")
    public PickupSpot getOrigin() {
        return mOrigin;
    }

    @JsonProperty("destination")
    public PickupSpot getDestination() {
        return mDestination;
    }

    @JsonProperty("passengers")
    public Integer getPassengers() {
        return mPassengers;
    }
}
