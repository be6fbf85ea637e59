/*
 * Two static aliases, each passing the action and value unchanged to UserActionTracker.track.
 */
package via.rider.util;

import app.model.UserAction;

public class AnalyticsUtils {

    public static void trackAction(UserAction action, String value) {
        UserActionTracker.track(action, value);
    }

    public static void trackUserAction(UserAction action, String value) {
        UserActionTracker.track(action, value);
    }
}
