/*
 * A TException subtype with no fields beyond what TException already holds.
 */
package via.rider.frontend.error;

public class InvalidPromoCode extends TException {

    public InvalidPromoCode(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
