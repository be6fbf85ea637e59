/*
 * A TException subtype with no fields; its constructor only forwards its arguments.
 */
package via.rider.frontend.error;

public class NoSuchProposal extends TException {

    public NoSuchProposal(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
