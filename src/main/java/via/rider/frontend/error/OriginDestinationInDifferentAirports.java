/*
 * A TException subtype whose constructor forwards message, error type and uuid, storing nothing
 * itself.
 */
package via.rider.frontend.error;

public class OriginDestinationInDifferentAirports extends TException {

    public OriginDestinationInDifferentAirports(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
