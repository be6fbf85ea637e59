/*
 * A TException subtype that adds no state and only forwards message, error type and uuid.
 */
package via.rider.frontend.error;

public class MustHaveSubscriptionToAutoRenewError extends TException {

    public MustHaveSubscriptionToAutoRenewError(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
