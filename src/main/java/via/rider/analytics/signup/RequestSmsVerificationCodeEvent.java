/*
 * Other-type event request_sms_verification_code, recording whether it is a resend, the contact
 * method, the flow and the sign-up type.
 */
package via.rider.analytics.signup;

import com.mparticle.MParticle;
import via.rider.analytics.AnalyticsEvent;
import via.rider.frontend.verification.ContactMethod;
import via.rider.model.ProfileScreen;

public class RequestSmsVerificationCodeEvent extends AnalyticsEvent {
    public RequestSmsVerificationCodeEvent(boolean isResend, ContactMethod contactMethod, ProfileScreen verificationFlow, String signUpType) {
        getParams().put("is_resend", isResend ? "1" : "0");
        // Sends the contact method's toValue string; contactMethod and verificationFlow must be
        // non-null, since methods are called on them.
        getParams().put("contact_method", contactMethod.toValue());
        getParams().put("verification_flow", verificationFlow.name().toLowerCase());
        getParams().put("signup_type", signUpType);
    }

    @Override
    public String getName() {
        return "request_sms_verification_code";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Other.toString();
    }
}
