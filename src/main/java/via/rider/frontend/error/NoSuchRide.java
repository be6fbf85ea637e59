/*
 * A TException subtype that only carries the inherited message, error type and uuid.
 */
package via.rider.frontend.error;

public class NoSuchRide extends TException {

    public NoSuchRide(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
