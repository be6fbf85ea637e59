/*
 * JSON-mapped header pairing a text string with frequency entries and an ETA timestamp.
 */
package via.rider.frontend.assignment.status

import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.assignment.FrequencyEntry

/**
 * The JSON key text maps to frequencyStr, and every field is nullable.
 */
data class FrequencyHeader(
    @JsonProperty("text") val frequencyStr: String?,
    @JsonProperty("frequency") val frequency: List<FrequencyEntry>?,
    @JsonProperty("eta_ts") val etaTs: Double?
)
