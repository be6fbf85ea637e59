/*
 * Analytics event logged when a public-transport route is shown. Its constructor arguments pass
 * through PublicTransportRouteImpressionAttributes into params, and mParticle receives the event
 * under the Other type.
 */
package via.rider.analytics.events.ride

import com.mparticle.MParticle
import via.rider.analytics.AnalyticsEvent

class PublicTransportRouteImpressionEvent(
    legsNumber: Int,
    legTypes: ArrayList<String>,
    proposalId: Long?,
    proposalUuid: String?
) : AnalyticsEvent() {

    init {
        params.putAll(PublicTransportRouteImpressionAttributes(legsNumber, legTypes, proposalId, proposalUuid))
    }

    override val name: String get() {
        return "public_transport_route_impression"
    }

    override val eventType: String get() {
        return MParticle.EventType.Other.toString()
    }
}
