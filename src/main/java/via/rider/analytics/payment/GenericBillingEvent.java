/*
 * Wraps a billing event whose name and params come from the caller. It adds fixed web, origin,
 * screen and profile fields, and lets the caller's params pick the event type.
 */
package via.rider.analytics.payment;

import com.mparticle.MParticle;

import java.util.Map;

import via.rider.analytics.AnalyticsEvent;
import via.rider.analytics.helpers.UserAnalyticsUtils;
import via.rider.analytics.screen.ScreenName;

public class GenericBillingEvent extends AnalyticsEvent {

    /**
     * Used unless the caller's params contain an "eventType" entry.
     */
    String eventType = MParticle.EventType.Other.toString();
    String eventName;

    // An "eventType" entry in the params overrides the event type and is not sent as a param
    public GenericBillingEvent(String eventName, Map<String, String> eventParams, ScreenName screenName) {
        this.eventName = eventName;
        if (eventParams != null) {
            if (eventParams.containsKey("eventType")) {
                this.eventType = eventParams.get("eventType").toString();
                // The entry is removed from the caller's own map, so that map no longer holds
                // "eventType" after construction and the type is not sent as a param.
                eventParams.remove("eventType");
            }
        }

        if (eventParams != null) {
            getParams().putAll(eventParams);
        }
        // These puts come after putAll, so they replace same-named caller keys. For example, an
        // "origin" of "Settings" is sent as "Billing".
        getParams().put("web_pm", "Yes");
        getParams().put("origin", "Billing");
        getParams().put("access_from_screen", screenName.getValue());
        getParams().put("profile_type", UserAnalyticsUtils.getPersonaTypeLabel());
    }

    @Override
    public String getName() {
        return eventName;
    }

    @Override
    public String getEventType() {
        return eventType;
    }
}
