/*
 * JSON-mapped action made of a type string and display text.
 */
package via.rider.frontend.assignment

import com.fasterxml.jackson.annotation.JsonProperty

data class UnavailableProvidersAction(
    @JsonProperty("type") val type: String?,
    @JsonProperty("text") val text: String?
) {
    /**
     * Because type is a plain String, values outside ActionType still deserialize.
     */
    enum class ActionType {
        RETRY
    }
}
