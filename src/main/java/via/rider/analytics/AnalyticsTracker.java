/*
 * Shared singleton that forwards each event's name, type and params to AnalyticsLogger; track just
 * calls logEvent.
 */
package via.rider.analytics;

import com.mparticle.MParticle;

import via.rider.infra.analytics.AnalyticsLogger;

public class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void logEvent(AnalyticsEvent event) {
        // EventType.valueOf throws if the type string matches no constant name.
        AnalyticsLogger.logCustomEvent(event.getName(), MParticle.EventType.valueOf(event.getEventType()), event.getParams());
    }

    public void track(AnalyticsEvent event) {
        logEvent(event);
    }
}
