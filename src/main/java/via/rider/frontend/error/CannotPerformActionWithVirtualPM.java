/*
 * A TException subtype whose constructor only forwards message, error and uuid.
 */
package via.rider.frontend.error;

public class CannotPerformActionWithVirtualPM extends TException {

    public CannotPerformActionWithVirtualPM(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
