/*
 * Logs the rider out after an auth error, but only when stored credentials exist. Without them the
 * method does nothing.
 */
package via.rider.activities;

import via.rider.ViaRiderApplication;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.signup.LogoutSuccessEvent;
import via.rider.frontend.error.AuthError;
import via.rider.repository.CredentialsRepository;
import via.rider.util.SessionAndMarkerUtil;

public class CredentialsAuthHandler {

    public static void handleAuthError(BaseRiderActivity2 activity, AuthError authError) {
        if (new CredentialsRepository(activity).getCredentials().isPresent()) {
            // The logout analytics event records the API path that failed. Location is re-enabled
            // before the logout runs.
            AnalyticsTracker.getInstance().logEvent(new LogoutSuccessEvent(authError.getApiPath()));
            ViaRiderApplication.getInstance().setLocationEnabled(true);
            SessionAndMarkerUtil.logout(activity);
        }
    }
}
