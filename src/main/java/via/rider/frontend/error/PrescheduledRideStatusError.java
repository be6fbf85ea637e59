/*
 * A TException subtype; message, error type and uuid pass through unchanged.
 */
package via.rider.frontend.error;

public class PrescheduledRideStatusError extends TException {

    public PrescheduledRideStatusError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
