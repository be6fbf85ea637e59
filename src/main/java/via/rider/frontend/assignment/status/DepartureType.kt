/*
 * Two departure kinds: immediate or scheduled.
 */
package via.rider.frontend.assignment.status

enum class DepartureType {
    IMMEDIATE,
    SCHEDULED
}
