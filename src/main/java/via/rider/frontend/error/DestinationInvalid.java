/*
 * A TException subtype that adds no fields; only its type distinguishes it.
 */
package via.rider.frontend.error;

public class DestinationInvalid extends TException {

    public DestinationInvalid(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
