/*
 * A TException subtype that forwards message, error type and uuid and nothing else.
 */
package via.rider.frontend.error;

public class DoubleBookingError extends TException {

    public DoubleBookingError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
