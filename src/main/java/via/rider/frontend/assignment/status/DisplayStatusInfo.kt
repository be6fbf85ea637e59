/*
 * JSON-mapped status display made of type, text and color strings.
 */
package via.rider.frontend.assignment.status

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Only text is a var, so callers may overwrite it after parsing.
 */
data class DisplayStatusInfo(
    @JsonProperty("type") val type: String?,
    @JsonProperty("text") var text: String?,
    @JsonProperty("color") val color: String?
)
