/*
 * A TException subtype whose constructor passes message, error type and uuid unchanged to its
 * parent.
 */
package via.rider.frontend.error;

public class CouldNotUpdateToCommuterBenefitsCard extends TException {

    public CouldNotUpdateToCommuterBenefitsCard(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
