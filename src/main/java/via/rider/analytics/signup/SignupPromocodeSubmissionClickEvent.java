/*
 * Navigation event signup_promocode_submission_click, sending the submitted promo code exactly as
 * given, null included.
 */
package via.rider.analytics.signup;

import com.mparticle.MParticle;
import via.rider.analytics.AnalyticsEvent;

public class SignupPromocodeSubmissionClickEvent extends AnalyticsEvent {
    public SignupPromocodeSubmissionClickEvent(String promoCode) {
        getParams().put("promo_code", promoCode);
    }

    @Override
    public String getName() {
        return "signup_promocode_submission_click";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Navigation.toString();
    }
}
