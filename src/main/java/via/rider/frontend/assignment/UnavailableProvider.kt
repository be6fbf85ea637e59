/*
 * Immutable JSON-mapped message with a header, a body, an optional action and a proposal type.
 */
package via.rider.frontend.assignment

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every field is nullable, so any key may be missing.
 */
data class UnavailableProvider(
    @JsonProperty("header") val header: String?,
    @JsonProperty("body") val body: String?,
    @JsonProperty("action") val action: UnavailableProvidersAction?,
    @JsonProperty("proposal_type") val proposalType: String?
)
