/*
 * Reports removing a payment method. The status starts as null from the base constructor and is
 * replaced by setStatus, and cardName is sent as pm_type.
 */
package via.rider.analytics.payment;

import com.mparticle.MParticle;

public class RemovePaymentCardEvent extends PaymentCardEvent {

    public RemovePaymentCardEvent(String cardDetails, boolean isCommuterCard, String origin, String cardName) {
        super(cardDetails, isCommuterCard, origin, null);

        getParams().put("pm_type", cardName);
    }

    public void setStatus(boolean success) {
        getParams().put("status", success ? "success" : "fail");
    }

    @Override
    public String getName() {
        return "removePaymentCard";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.UserPreference.toString();
    }

}
