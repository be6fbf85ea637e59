/*
 * A TException subtype with no fields; its message, error and uuid go upward.
 */
package via.rider.frontend.error;

public class CannotAcquireLockError extends TException {

    public CannotAcquireLockError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
