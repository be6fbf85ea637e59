/*
 * Kinds of location a place can play: pickup, dropoff, favorite or prescheduled dropoff.
 */
package via.rider.model;

public enum LocationType {
    PICKUP,
    DROPOFF,
    FAVORITE,
    PRESCHEDULED_DROPOFF
}
