/*
 * Navigation event signup_rider_billing_info describing the billing step: whether promo codes are
 * on, the billing requirement, and the offered payment method types.
 */
package via.rider.analytics.signup;

import com.mparticle.MParticle;
import java.util.List;
import via.rider.analytics.AnalyticsEvent;
import via.rider.frontend.payment2.PaymentMethodConfig;
import via.rider.frontend.payment2.RequirementLevel;

public class SignUpRiderBillingInfoEvent extends AnalyticsEvent {
    public SignUpRiderBillingInfoEvent(boolean promoCodeEnabled, RequirementLevel billingRequirement, List<PaymentMethodConfig> paymentMethods) {
        getParams().put("promo_code_enabled", promoCodeEnabled ? "Yes" : "No");
        // The lower-cased requirement constant name, or null when none is given.
        getParams().put("billing_requirement", billingRequirement == null ? null : billingRequirement.name().toLowerCase());
        getParams().put("pm_types", paymentMethodTypes(paymentMethods));
    }

    /**
     * Joins each method type's server name with commas in list order: methods named x and y give
     * x,y. An empty list gives an empty string, and a null list gives null.
     */
    private static String paymentMethodTypes(List<PaymentMethodConfig> paymentMethods) {
        if (paymentMethods == null) {
            return null;
        }
        StringBuilder types = new StringBuilder();
        for (PaymentMethodConfig paymentMethod : paymentMethods) {
            // A comma goes before every name but the first; an empty first name leaves the builder
            // empty, so the next name also gets no comma.
            if (types.length() > 0) {
                types.append(",");
            }
            types.append(paymentMethod.getPaymentMethodType().getServerName());
        }
        return types.toString();
    }

    @Override
    public String getName() {
        return "signup_rider_billing_info";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Navigation.toString();
    }
}
