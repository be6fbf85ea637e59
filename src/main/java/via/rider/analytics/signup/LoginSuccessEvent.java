/*
 * Transaction event login_success, with the sign-up type, the rider's email and the login method,
 * each stored as given.
 */
package via.rider.analytics.signup;

import com.mparticle.MParticle;
import via.rider.analytics.AnalyticsEvent;

public class LoginSuccessEvent extends AnalyticsEvent {
    public LoginSuccessEvent(String signUpType, String email, String loginMethod) {
        getParams().put("signup_type", signUpType);
        getParams().put("email", email);
        getParams().put("login_method", loginMethod);
    }

    @Override
    public String getName() {
        return "login_success";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Transaction.toString();
    }
}
