/*
 * A TException subtype with no state of its own beyond inherited values.
 */
package via.rider.frontend.error;

public class ProposalAcceptanceRefused extends TException {

    public ProposalAcceptanceRefused(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
