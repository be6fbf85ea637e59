/*
 * Distinguishes a pickup stop from a dropoff stop.
 */
package via.rider.frontend.geo;

public enum StopType {
    PICKUP,
    DROPOFF
}
