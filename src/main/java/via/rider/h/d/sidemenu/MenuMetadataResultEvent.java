/*
 * Builds the menu metadata analytics event, carrying one caller-supplied result string under the
 * result key with the mParticle Other type.
 */
package via.rider.h.d.sidemenu;

import com.mparticle.MParticle;

import via.rider.analytics.AnalyticsEvent;

public class MenuMetadataResultEvent extends AnalyticsEvent {
    public MenuMetadataResultEvent(String result) {
        getParams().put("result", result);
    }

    @Override
    public String getName() {
        return "menu_metadata_result";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Other.toString();
    }
}
