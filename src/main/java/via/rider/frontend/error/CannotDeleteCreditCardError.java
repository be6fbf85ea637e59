/*
 * A TException subtype; it passes message, error type and uuid unchanged.
 */
package via.rider.frontend.error;

public class CannotDeleteCreditCardError extends TException {

    public CannotDeleteCreditCardError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
