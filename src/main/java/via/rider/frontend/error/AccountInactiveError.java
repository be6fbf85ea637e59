/*
 * A TException subtype that exists only to be caught as its own type.
 */
package via.rider.frontend.error;

public class AccountInactiveError extends TException {

    public AccountInactiveError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
