/*
 * Base for card events that share the cardtype, status, bin number and display name params.
 * Subclasses supply the event name and type.
 */
package via.rider.analytics.payment;

import android.text.TextUtils;

import via.rider.analytics.AnalyticsEvent;
import via.rider.infra.utils.ObjectUtils;
import via.rider.util.ProfilePaymentUtils;

public abstract class PaymentCardEvent extends AnalyticsEvent {

    public PaymentCardEvent(String cardDetails, boolean isCommuterCard, String origin, String status) {
        getParams().put("cardtype", isCommuterCard ? "Commuter Benefits" : "Non Commuter Benefits");
        getParams().put("status", status);
        if (!TextUtils.isEmpty(cardDetails)) {
            getParams().put("binnumber", cardDetails);
        }
        // The origin argument is stored under "display_name", not under "origin".
        getParams().put("display_name", origin);
    }

    /**
     * The constructor does not call this, so a caller must invoke it to add default_pm_type. The
     * string "null" is the fallback.
     */
    public void addDefaultPaymentMethod() {
        String defaultPaymentMethod = ObjectUtils.resolveOrElse(
                () -> ProfilePaymentUtils.getDefaultPaymentMethod().getPaymentMethod().getServerName(), "null");
        getParams().put("default_pm_type", defaultPaymentMethod);
    }
}
