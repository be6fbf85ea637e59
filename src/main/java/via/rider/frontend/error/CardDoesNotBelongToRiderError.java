/*
 * A TException subtype that only forwards message, error type and uuid.
 */
package via.rider.frontend.error;

public class CardDoesNotBelongToRiderError extends TException {

    public CardDoesNotBelongToRiderError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
