/*
 * Builds the side menu fallback late-loading analytics event, carrying one caller-supplied result
 * string under the result key with the mParticle Other type.
 */
package via.rider.h.d.sidemenu;

import com.mparticle.MParticle;

import via.rider.analytics.AnalyticsEvent;

public class MenuFallbackEvent extends AnalyticsEvent {
    public MenuFallbackEvent(String result) {
        getParams().put("result", result);
    }

    @Override
    public String getName() {
        return "menu_fallback_late_loading_result";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Other.toString();
    }
}
