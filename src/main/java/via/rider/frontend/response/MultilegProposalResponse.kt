/*
 * Immutable response describing a multi-leg trip proposal. It carries header blocks, pickup and
 * dropoff titles, a call to action, the legs, their prices and a disclaimer, all nullable. The
 * uuid is also passed to BaseResponse.
 */
package via.rider.frontend.response

import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.callToAction.CallToAction
import via.rider.frontend.callToAction.MultiLeg
import via.rider.frontend.callToAction.MultiLegHeader
import via.rider.frontend.callToAction.TripPrice
import via.rider.infra.frontend.response.BaseResponse

data class MultilegProposalResponse(
    @param:JsonProperty("uuid") val uuid: String?,
    @JsonProperty("request_id") val requestId: String?,
    @param:JsonProperty("scheduled_header") val scheduledHeader: MultiLegHeader?,
    @param:JsonProperty("eta_header") val etadHeader: MultiLegHeader?,
    @param:JsonProperty("duration_header") val durationHeader: MultiLegHeader?,
    @param:JsonProperty("requested_pickup_title") val requestedPickupTitle: String?,
    @param:JsonProperty("requested_dropoff_title") val requestedDropoffTitle: String?,
    @param:JsonProperty("call_to_action") val callToAction: CallToAction?,
    @param:JsonProperty("legs") val legs: List<MultiLeg>?,
    @param:JsonProperty("trip_prices") val tripPrice: List<TripPrice>?,
    @param:JsonProperty("disclaimer") val disclaimer: String?
) : BaseResponse(uuid)
