/*
 * Turns a ride offer into click attributes: its label, proposal id and UUID, button text, and the
 * given ride type.
 */
package via.rider.analytics.events.ride

import via.rider.frontend.assignment.RideOffer

class PublicTransportShowRouteClickAttributes(
    rideOffer: RideOffer?,
    proposalType: String?
) : HashMap<String, String?>() {

    init {
        // A null offer, or any null field along a chain, leaves that key mapped to null.
        put("title_text", rideOffer?.rideCategoryLabel)
        put("proposal_id", rideOffer?.proposal?.proposalId?.toString())
        put("proposal_uuid", rideOffer?.proposal?.proposalUUID)
        put("proposal_ride_type", proposalType)
        put("cta_name", rideOffer?.callToActionButtonText)
    }
}
