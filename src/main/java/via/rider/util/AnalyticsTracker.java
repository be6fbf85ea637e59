/*
 * Static entry points for user-action analytics. logEvent, logUserAction and trackEvent pass to
 * UserActionTracker.track, which both sends the event and logs the value; trackAction sends only
 * the event, with no logged value.
 */
package via.rider.util;

import org.json.JSONObject;

import app.client.ClientProxy;
import app.model.UserAction;
import app.model.UserActionEvent;

public class AnalyticsTracker {

    public static void logEvent(UserAction action, String value) {
        UserActionTracker.track(action, value);
    }

    public static void logUserAction(UserAction action, String value) {
        UserActionTracker.track(action, value);
    }

    public static void trackAction(UserAction action, JSONObject data) {
        ClientProxy.getInstance().sendEvent(new UserActionEvent(action));
    }

    public static void trackEvent(UserAction action, String value) {
        UserActionTracker.track(action, value);
    }
}
