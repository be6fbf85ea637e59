/*
 * A TException subtype; the constructor only forwards message, error and uuid.
 */
package via.rider.frontend.error;

public class InvalidPersonaEmail extends TException {

    public InvalidPersonaEmail(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
