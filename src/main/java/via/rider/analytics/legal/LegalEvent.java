/*
 * Base for legal-link click events: the constructor stores the source value as access_from_screen
 * and the type is fixed to Navigation, so subclasses only name the event.
 */
package via.rider.analytics.legal;

import com.mparticle.MParticle;

import via.rider.analytics.AnalyticsEvent;

public abstract class LegalEvent extends AnalyticsEvent {

    /**
     * Its single source is sent as support_center.
     */
    public enum LegalAccessSource {
        SupportCenter("support_center");

        private final String value;

        LegalAccessSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public LegalEvent(LegalAccessSource accessSource) {
        getParams().put("access_from_screen", accessSource.getValue());
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Navigation.toString();
    }
}
