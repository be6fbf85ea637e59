/*
 * A TException subtype that passes message, error type and uuid straight upward.
 */
package via.rider.frontend.error;

public class OriginDestinationInSameAirport extends TException {

    public OriginDestinationInSameAirport(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
