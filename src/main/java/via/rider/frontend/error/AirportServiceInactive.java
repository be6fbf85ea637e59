/*
 * A TException subtype adding no state; the constructor only forwards its arguments.
 */
package via.rider.frontend.error;

public class AirportServiceInactive extends TException {

    public AirportServiceInactive(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
