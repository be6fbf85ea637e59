/*
 * Navigation event repeat_sms_code_click, recording the pressed button, the verification flow and
 * the sign-up type.
 */
package via.rider.analytics.events.signup;

import com.mparticle.MParticle;

import via.rider.analytics.AnalyticsEvent;
import via.rider.model.ProfileScreen;

public class RepeatSmsCodeClickEvent extends AnalyticsEvent {
    public RepeatSmsCodeClickEvent(String button, ProfileScreen verificationFlow, String signUpType) {
        getParams().put("button", button);
        // Sent as the lower-cased ProfileScreen constant name; a null flow throws
        // NullPointerException.
        getParams().put("verification_flow", verificationFlow.name().toLowerCase());
        getParams().put("signup_type", signUpType);
    }

    @Override
    public String getName() {
        return "repeat_sms_code_click";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Navigation.toString();
    }
}
