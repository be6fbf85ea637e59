/*
 * Analytics event for an action tap on a next-rides entry, carrying the caller's action type.
 */
package via.rider.h.d.rides

import via.rider.analytics.AnalyticsEvent

class NextRidesActionClickEvent(actionType: String): AnalyticsEvent() {
    override val name: String
        get() = "next_rides_ride_action_click"

    init {
        params["action_type"] = actionType
    }
}
