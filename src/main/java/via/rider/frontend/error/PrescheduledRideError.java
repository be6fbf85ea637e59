/*
 * A TException subtype with no fields; its constructor forwards all three arguments.
 */
package via.rider.frontend.error;

public class PrescheduledRideError extends TException {

    public PrescheduledRideError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
