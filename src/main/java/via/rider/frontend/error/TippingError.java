/*
 * A TException subtype that only forwards message, error type and uuid.
 */
package via.rider.frontend.error;

public class TippingError extends TException {

    public TippingError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
