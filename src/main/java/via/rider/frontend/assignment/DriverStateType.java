/*
 * Lists driver states as they appear in JSON; Jackson matches the constants by their exact
 * lowercase name.
 */
package via.rider.frontend.assignment;

public enum DriverStateType {
    assigned,
    reassigning
}
