/*
 * A TException subtype that only passes message, error type and uuid upward.
 */
package via.rider.frontend.error;

public class AccountExistsError extends TException {

    public AccountExistsError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
