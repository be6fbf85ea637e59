/*
 * Deserializes an inter-modal proposal with its headers and legs; rideStatus is not read from JSON
 * and must be set afterwards.
 */
package via.rider.frontend.intermodal

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.assignment.RideStatus
import java.io.Serializable

data class InterModalData @JsonCreator constructor (
    @JsonProperty("proposal_uuid") val proposalUUID: String?,
    @JsonProperty("title") val title: String?,
    @JsonProperty("legs_headers") val legHeaders: InterModalLegHeaders?,
    @JsonProperty("legs") val legs: List<InterModalDataLeg>?
): Serializable  {
    var rideStatus: RideStatus? = null

    /**
     * Recomputed on each access; null if legs is null or empty, or any step down to the location
     * is null.
     */
    val lastLegDropoffLocation get() = this.legs?.lastOrNull()?.dropoff?.location?.latlng?.googleStyleLatLng
}
