/*
 * A TException subtype whose constructor passes its three arguments upward unchanged.
 */
package via.rider.frontend.error;

public class StaleProposal extends TException {

    public StaleProposal(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
