/*
 * Lists the two booking kinds, immediate and pending, and holds no data.
 */
package via.rider.frontend.assignment;

public enum BookingType {
    IMMEDIATE,
    PENDING
}
