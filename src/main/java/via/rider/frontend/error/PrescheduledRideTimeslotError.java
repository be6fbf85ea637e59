/*
 * A TException subtype whose constructor only forwards its three arguments.
 */
package via.rider.frontend.error;

public class PrescheduledRideTimeslotError extends TException {

    public PrescheduledRideTimeslotError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
