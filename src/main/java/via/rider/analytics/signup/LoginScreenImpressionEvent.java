/*
 * Navigation event login_screen_impression, carrying the sign-up type and the screen the login
 * screen was reached from.
 */
package via.rider.analytics.signup;

import com.mparticle.MParticle;

import via.rider.analytics.AnalyticsEvent;

public class LoginScreenImpressionEvent extends AnalyticsEvent {

    /**
     * Screens the login screen can be reached from. Each value is what is sent as
     * access_from_screen, and WebLoginActivity passes WelcomeScreen to sign-up as its entry point.
     */
    public enum LoginAccessScreen {
        ForgotPassword("forgot_password"),
        LoginScreen("login_screen"),
        PhoneNumberScreen("phone_number_screen"),
        SignUp("sign_up"),
        SmsVerification("sms_verification"),
        WelcomeScreen("welcome_screen");

        private final String value;

        LoginAccessScreen(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public LoginScreenImpressionEvent(String signUpType, LoginAccessScreen accessFrom) {
        getParams().put("signup_type", signUpType);
        // A null screen is allowed and is stored as a null value.
        getParams().put("access_from_screen", accessFrom == null ? null : accessFrom.getValue());
    }

    @Override
    public String getName() {
        return "login_screen_impression";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Navigation.toString();
    }
}
