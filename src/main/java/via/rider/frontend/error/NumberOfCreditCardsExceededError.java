/*
 * A TException subtype that adds nothing but its type to the inherited fields.
 */
package via.rider.frontend.error;

public class NumberOfCreditCardsExceededError extends TException {

    public NumberOfCreditCardsExceededError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
