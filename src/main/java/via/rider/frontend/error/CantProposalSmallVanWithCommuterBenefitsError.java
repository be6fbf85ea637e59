/*
 * A TException subtype with no own fields; message, error type and uuid pass upward.
 */
package via.rider.frontend.error;

public class CantProposalSmallVanWithCommuterBenefitsError extends TException {

    public CantProposalSmallVanWithCommuterBenefitsError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
