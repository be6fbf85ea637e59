/*
 * Carries a header's label, text and TimeAndZone time, bound from JSON and Java-serializable.
 */
package via.rider.frontend.callToAction

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class MultiLegHeader(
    @JsonProperty("label") val label: String?,
    @JsonProperty("time") val time: TimeAndZone?,
    @JsonProperty("text") val text: String?
) : Serializable
