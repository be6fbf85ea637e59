/*
 * Transaction event logout_success, recording why the rider was logged out.
 */
package via.rider.analytics.signup;

import com.mparticle.MParticle;

import via.rider.analytics.AnalyticsEvent;

public class LogoutSuccessEvent extends AnalyticsEvent {

    /**
     * Reasons passed in by calling code; the API-error constructor uses its own reason string
     * instead.
     */
    public enum LogoutReason {
        Auto("auto"),
        Manual("manual");

        private final String value;

        LogoutReason(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * For a logout caused by an API auth error: the reason is api_auth_error, and api_path names
     * the call.
     */
    public LogoutSuccessEvent(String apiPath) {
        getParams().put("logout_reason", "api_auth_error");
        getParams().put("api_path", apiPath);
    }

    public LogoutSuccessEvent(LogoutReason logoutReason) {
        getParams().put("logout_reason", logoutReason.getValue());
    }

    @Override
    public String getName() {
        return "logout_success";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Transaction.toString();
    }
}
