/*
 * A TException subtype that forwards its three constructor arguments and stores nothing.
 */
package via.rider.frontend.error;

public class NoAlternativeCreditCardError extends TException {

    public NoAlternativeCreditCardError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
