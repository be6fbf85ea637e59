package via.rider.model;

/**
 * The RideStatus enum defines the different statuses of a ride request.
 */
public enum RideStatus {
    /**
     * Indicates that no specific ride status is set.
     */
    NONE,

    /**
     * Represents the status when a ride has been requested.
     */
    REQUESTED_RIDE,

    /**
     * Represents the status when a ride has been accepted.
     */
    ACCEPTED_RIDE,

    /**
     * Indicates that a driver is being searched for.
     */
    SEARCHING_FOR_DRIVER
}
