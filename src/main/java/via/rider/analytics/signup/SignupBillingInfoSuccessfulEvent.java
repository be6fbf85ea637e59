/*
 * Transaction event signup_billing_info_successful, naming the type of the added payment method.
 */
package via.rider.analytics.signup;

import com.mparticle.MParticle;
import via.rider.analytics.AnalyticsEvent;
import via.rider.frontend.payment2.PaymentMethodConfig;

public class SignupBillingInfoSuccessfulEvent extends AnalyticsEvent {
    public SignupBillingInfoSuccessfulEvent(PaymentMethodConfig paymentMethod) {
        // The type's server name, or null when no payment method is given.
        getParams().put("pm_type", paymentMethod == null ? null : paymentMethod.getPaymentMethodType().getServerName());
    }

    @Override
    public String getName() {
        return "signup_billing_info_successful";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Transaction.toString();
    }
}
