/*
 * A TException subtype that forwards message, error type and uuid only.
 */
package via.rider.frontend.error;

public class RideStatusError extends TException {

    public RideStatusError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
