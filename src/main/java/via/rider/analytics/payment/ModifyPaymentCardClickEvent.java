/*
 * Builds the params for a click that starts modifying a payment method and reports it as a
 * Transaction event. It takes the selected method, the methods the user was shown, the input mode
 * and the screen. It also reads the profile label and the current default method from shared
 * utilities, so both reflect state when the event is created. paymentMethod and screenName are
 * dereferenced directly and must not be null.
 */
package via.rider.analytics.payment;

import android.text.TextUtils;

import com.mparticle.MParticle;

import java.util.List;

import via.rider.analytics.AnalyticsEvent;
import via.rider.analytics.helpers.UserAnalyticsUtils;
import via.rider.analytics.screen.ScreenName;
import via.rider.frontend.payment2.PaymentMethodConfig;
import via.rider.infra.utils.ObjectUtils;
import via.rider.util.ProfilePaymentUtils;

public class ModifyPaymentCardClickEvent extends AnalyticsEvent {
    public ModifyPaymentCardClickEvent(String origin, List<PaymentMethodConfig> shownPaymentMethods,
                                       PaymentMethodConfig paymentMethod, boolean isScanningInput, ScreenName screenName,
                                       boolean zipcodeForCvv, String zipCodeText) {
        getParams().put("origin", origin);
        getParams().put("display_name", paymentMethod.getName());
        getParams().put("profile_type", UserAnalyticsUtils.getPersonaTypeLabel());
        // The shown methods are joined into one string of type ids separated by a comma and a
        // space, so three methods give "a, b, c".
        getParams().put("shown_payment_methods", TextUtils.join(", ", UserAnalyticsUtils.getPaymentMethodTypeIds(shownPaymentMethods)));
        getParams().put("InputMethod", isScanningInput ? "scanCard" : "type");
        getParams().put("pm_type", paymentMethod.getPaymentMethodType().getServerName());
        getParams().put("access_from_screen", screenName.getValue());

        // The string "null", not a null value, is the fallback given to resolveOrElse for when the
        // default method can't be resolved.
        String defaultPaymentMethod = ObjectUtils.resolveOrElse(
                () -> ProfilePaymentUtils.getDefaultPaymentMethod().getPaymentMethod().getServerName(), "null");
        getParams().put("default_pm_type", defaultPaymentMethod);

        getParams().put("zip_code_enforce", (zipcodeForCvv ? "Yes" : "No"));
        // A null or empty zip text is sent as the literal "null".
        getParams().put("zip_code_string", TextUtils.isEmpty(zipCodeText) ? "null" : zipCodeText);
    }

    @Override
    public String getName() {
        return "modifyPaymentCard_click";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Transaction.toString();
    }
}
