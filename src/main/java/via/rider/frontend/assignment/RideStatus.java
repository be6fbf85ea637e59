/*
 * Lists the eight states a ride can report; each constant carries no data of its own.
 */
package via.rider.frontend.assignment;

public enum RideStatus {
    SEARCHING_FOR_DRIVER,
    NO_AVAILABLE_DRIVER,
    ACCEPTED,
    BOARDED,
    FINISHED,
    CANCELLED,
    NO_SHOW,
    PICKUP_MISSED
}
