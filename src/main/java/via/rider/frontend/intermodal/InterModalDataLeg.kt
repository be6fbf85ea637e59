/*
 * Holds one leg's pickup and dropoff stops, each null when missing from JSON; Serializable because
 * InterModalData keeps a list of these.
 */
package via.rider.frontend.intermodal

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.assignment.LegStop
import java.io.Serializable

data class InterModalDataLeg @JsonCreator constructor (
                                           @JsonProperty("pickup") val pickup: LegStop?,
                                           @JsonProperty("dropoff") val dropoff: LegStop?,
): Serializable
