/*
 * A TException subtype that stores nothing and forwards its three arguments.
 */
package via.rider.frontend.error;

public class WrongRideDirection extends TException {

    public WrongRideDirection(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
