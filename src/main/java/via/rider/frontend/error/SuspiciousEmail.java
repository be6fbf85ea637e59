/*
 * A TException subtype that adds no state to message, error and uuid.
 */
package via.rider.frontend.error;

public class SuspiciousEmail extends TException {

    public SuspiciousEmail(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
