/*
 * Transaction event phone_verification_success, with the lower-cased flow name, the sign-up type,
 * whether the user is new, and the login state.
 */
package via.rider.analytics.signup;

import com.mparticle.MParticle;
import via.rider.analytics.AnalyticsEvent;
import via.rider.model.ProfileScreen;

public class PhoneVerificationSuccessEvent extends AnalyticsEvent {
    public PhoneVerificationSuccessEvent(ProfileScreen verificationFlow, String signUpType, boolean isNewUser, boolean isLoggedIn) {
        getParams().put("verification_flow", verificationFlow.name().toLowerCase());
        getParams().put("signup_type", signUpType);
        // new_user is sent as 1 or 0, while is_logged_in uses Yes or No.
        getParams().put("new_user", isNewUser ? "1" : "0");
        getParams().put("is_logged_in", isLoggedIn ? "Yes" : "No");
    }

    @Override
    public String getName() {
        return "phone_verification_success";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Transaction.toString();
    }
}
