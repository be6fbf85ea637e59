/*
 * A TException subtype that only carries its type plus the inherited message, error, uuid.
 */
package via.rider.frontend.error;

public class CouldNotUpdateDefaultToGooglePayError extends TException {

    public CouldNotUpdateDefaultToGooglePayError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
