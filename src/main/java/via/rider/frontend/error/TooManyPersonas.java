/*
 * A TException subtype with no fields; the constructor passes its arguments upward.
 */
package via.rider.frontend.error;

public class TooManyPersonas extends TException {

    public TooManyPersonas(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
