/*
 * Holds a JSON-mapped API setting: an optional name and timeout.
 */
package via.rider.frontend.account

import com.fasterxml.jackson.annotation.JsonProperty

data class ApiConfig(
    @JsonProperty("name") val name: String?,
    @JsonProperty("timeout") val timeout: Int?
)
