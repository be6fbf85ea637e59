/*
 * A TException subtype with no state; the constructor forwards its three arguments.
 */
package via.rider.frontend.error;

public class ContactDataInvalid extends TException {

    public ContactDataInvalid(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
