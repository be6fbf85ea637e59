package via.rider.model;

/**
 * The CarLocationType enum indicates whether a location corresponds to
 * the car's current position or to the car's dropoff location.
 */
public enum CarLocationType {

    /**
     * Represents the current location of the car.
     */
    CURRENT_CAR_LOCATION,

    /**
     * Represents the dropoff location of the car.
     */
    CAR_DROPOFF,
}
