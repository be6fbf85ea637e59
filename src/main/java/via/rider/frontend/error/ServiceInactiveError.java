/*
 * A TException subtype with no fields; only its type sets it apart.
 */
package via.rider.frontend.error;

public class ServiceInactiveError extends TException {

    public ServiceInactiveError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
