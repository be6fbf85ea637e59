/*
 * A TException subtype with no own state; its three arguments go straight to TException.
 */
package via.rider.frontend.error;

public class IncorrectIdentificationDetailsError extends TException {

    public IncorrectIdentificationDetailsError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
