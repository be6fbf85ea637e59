/*
 * A TException subtype that carries only the inherited message, error and uuid.
 */
package via.rider.frontend.error;

public class UnsupportedAppVersion extends TException {

    public UnsupportedAppVersion(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
