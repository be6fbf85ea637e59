/*
 * A TException subtype that passes message, error type and uuid upward unchanged.
 */
package via.rider.frontend.error;

public class LoginByBlockedUserError extends TException {

    public LoginByBlockedUserError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
