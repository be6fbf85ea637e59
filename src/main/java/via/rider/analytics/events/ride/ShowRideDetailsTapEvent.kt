/*
 * Analytics event for tapping to show ride details, sent to mParticle as type Other. Its init
 * block copies ShowRideDetailsTapAttributes into params.
 */
package via.rider.analytics.events.ride

import com.mparticle.MParticle
import via.rider.analytics.AnalyticsEvent
import via.rider.frontend.assignment.RideStatus

class ShowRideDetailsTapEvent(
    status: RideStatus,
    proposalId: Any?,
    proposalUuid: String?) : AnalyticsEvent() {

    override val name: String get() {
        return "show_ride_details_tap"
    }

    override val eventType: String get() {
        return MParticle.EventType.Other.toString()
    }

    init {
        params.putAll(ShowRideDetailsTapAttributes(status, proposalId, proposalUuid))
    }
}
