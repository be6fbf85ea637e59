/*
 * Analytics event for showing the next-rides list, recording its source and its total ride count.
 */
package via.rider.h.d.rides

import via.rider.analytics.AnalyticsEvent

class NextRidesImpressionEvent(source: String?, count: Int): AnalyticsEvent() {
    override val name: String
        get() = "next_rides_impression"

    init {
        params["source"] = source
        params["count_rides_total"] = count.toString()
    }
}
