/*
 * A TException subtype; the three constructor arguments go straight to its parent.
 */
package via.rider.frontend.error;

public class CannotUpdateCreditCardError extends TException {

    public CannotUpdateCreditCardError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
