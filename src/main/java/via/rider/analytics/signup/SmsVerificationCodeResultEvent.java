/*
 * Other-type event sms_verification_code_result describing one verification attempt: its outcome,
 * who triggered it, the flow, the code length, the sign-up type, the contact method and the user
 * state.
 */
package via.rider.analytics.signup;

import com.mparticle.MParticle;
import via.rider.analytics.AnalyticsEvent;
import via.rider.frontend.verification.ContactMethod;
import via.rider.model.ProfileScreen;

public class SmsVerificationCodeResultEvent extends AnalyticsEvent {
    public SmsVerificationCodeResultEvent(boolean success, boolean triggeredByRider, ProfileScreen verificationFlow, String code, String signUpType, ContactMethod verificationType, boolean isNewUser, boolean isLoggedIn) {
        getParams().put("result", success ? "success" : "fail");
        // triggered_by_rider and new_user are 1 or 0, is_logged_in is Yes or No, and result is
        // success or fail.
        getParams().put("triggered_by_rider", triggeredByRider ? "1" : "0");
        getParams().put("verification_flow", verificationFlow.name().toLowerCase());
        // Only the code's length is sent: a code 1234 gives 4, and a null code gives 0.
        getParams().put("code_length", code == null ? "0" : String.valueOf(code.length()));
        getParams().put("signup_type", signUpType);
        // verificationFlow and verificationType must be non-null, since methods are called on
        // them.
        getParams().put("contact_method", verificationType.toValue());
        getParams().put("new_user", isNewUser ? "1" : "0");
        getParams().put("is_logged_in", isLoggedIn ? "Yes" : "No");
    }

    @Override
    public String getName() {
        return "sms_verification_code_result";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Other.toString();
    }
}
