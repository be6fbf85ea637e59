/*
 * Builds the prescheduler type selector analytics event. It carries one caller-supplied
 * prebook_type string, reported with the mParticle Navigation type.
 */
package via.rider.trip.prebook;

import com.mparticle.MParticle;

import via.rider.analytics.AnalyticsEvent;

public class PrebookTypeSelectorEvent extends AnalyticsEvent {
    public PrebookTypeSelectorEvent(String prebookType) {
        getParams().put("prebook_type", prebookType);
    }

    @Override
    public String getName() {
        return "prescheduler_type_selector";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Navigation.toString();
    }
}
