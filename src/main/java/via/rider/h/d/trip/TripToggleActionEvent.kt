/*
 * Analytics event for the rider concession toggle, typed as mParticle Other.
 */
package via.rider.h.d.trip

import com.mparticle.MParticle
import via.rider.analytics.AnalyticsEvent

class TripToggleActionEvent(isChecked: Boolean, state: String): AnalyticsEvent() {
    override val eventType: String
        get() = MParticle.EventType.Other.toString()

    override val name: String
        get() = "trip_toggle_action"

    init {
        // A checked toggle is sent as on and an unchecked one as off.
        params.putAll(TripToggleParams(if(isChecked) "on" else "off", state))
    }

    class TripToggleParams(toggleState: String, state: String): HashMap<String, String>() {
        init {
            // The toggle name and phase are fixed, so only the result and the caller's state vary.
            put("toggle_name", "rider_concession")
            put("toggle_state_result", toggleState)
            put("phase", "map_activity_browse")
            put("state", state)
        }
    }
}
