/*
 * A TException subtype that adds no fields and passes message, error and uuid upward.
 */
package via.rider.frontend.error;

public class CouldNotGetRiderCurrentRideRouteError extends TException {

    public CouldNotGetRiderCurrentRideRouteError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
