/*
 * A TException subtype; message, error type and uuid pass through to TException.
 */
package via.rider.frontend.error;

public class NoServiceNow extends TException {

    public NoServiceNow(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
