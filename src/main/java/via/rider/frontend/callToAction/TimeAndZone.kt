/*
 * Pairs a nullable timestamp with a nullable timezone string, both bound from JSON.
 */
package via.rider.frontend.callToAction

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class TimeAndZone(
    @JsonProperty("timestamp") val timestamp: Long?,
    @JsonProperty("timezone") val timezone: String?
) : Serializable
