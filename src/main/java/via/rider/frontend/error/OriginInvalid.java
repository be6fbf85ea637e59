/*
 * A TException subtype with no own state beyond the inherited three values.
 */
package via.rider.frontend.error;

public class OriginInvalid extends TException {

    public OriginInvalid(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
