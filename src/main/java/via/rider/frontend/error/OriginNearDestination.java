/*
 * A TException subtype; callers tell it apart only by its type.
 */
package via.rider.frontend.error;

public class OriginNearDestination extends TException {

    public OriginNearDestination(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
