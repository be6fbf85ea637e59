/*
 * A TException subtype that exists so callers can catch this case by type.
 */
package via.rider.frontend.error;

public class InvalidPersona extends TException {

    public InvalidPersona(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
