/*
 * A TException subtype whose only job is to be a distinct catchable type.
 */
package via.rider.frontend.error;

public class NameInvalidError extends TException {

    public NameInvalidError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
