/*
 * Reports a user action in two ways. It sends a UserActionEvent through the ClientProxy singleton,
 * then passes the value, "user_action" and the action's name to AnalyticsLogger as a custom
 * property.
 */
package via.rider.util;

import app.client.ClientProxy;
import app.model.UserAction;
import app.model.UserActionEvent;
import via.rider.infra.analytics.AnalyticsLogger;

public class UserActionTracker {

    public static void track(UserAction action, String value) {
        ClientProxy.getInstance().sendEvent(new UserActionEvent(action));
        AnalyticsLogger.logCustomProperty(value, "user_action", action.name());
    }

    public static void trackUserAction(UserAction action, String value) {
        track(action, value);
    }
}
