/*
 * Logs a tap on a ride offer's show-route button. It first works out a ride type for the proposal
 * and then fills params through PublicTransportShowRouteClickAttributes.
 */
package via.rider.analytics.events.ride

import com.mparticle.MParticle
import via.rider.analytics.AnalyticsEvent
import via.rider.frontend.assignment.RideOffer
import via.rider.frontend.assignment.RideSupplier

class PublicTransportShowRouteClickEvent(rideOffer: RideOffer?) :
    AnalyticsEvent() {

    init {
        val rideSupplier = rideOffer?.rideSupplier
        var proposalRideType = rideOffer?.proposal?.proposalType
        // A null or empty proposal type falls back to the supplier: PUBLIC_TRANSPORT gives
        // "public_transport", and anything else, including a null offer, gives "via".
        if (proposalRideType.isNullOrEmpty()) {
            proposalRideType = if (rideOffer?.rideSupplier == RideSupplier.PUBLIC_TRANSPORT) "public_transport" else "via"
        }

        params.putAll(PublicTransportShowRouteClickAttributes(rideOffer, proposalRideType))
    }

    override val name: String get() {
        return "public_transport_show_route_click"
    }

    override val eventType: String get() {
        return MParticle.EventType.Other.toString()
    }
}
