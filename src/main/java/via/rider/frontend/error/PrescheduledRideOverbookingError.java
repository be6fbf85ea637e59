/*
 * A TException subtype that adds nothing beyond its type for catch blocks.
 */
package via.rider.frontend.error;

public class PrescheduledRideOverbookingError extends TException {

    public PrescheduledRideOverbookingError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
