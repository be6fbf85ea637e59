/*
 * Maps one JSON description entry: its text and a font type.
 */
package via.rider.frontend.agreements

import com.fasterxml.jackson.annotation.JsonProperty

data class AgreementDescription(
    @JsonProperty("value") val value: String?,
    @JsonProperty("font_type") val fontType: String?
)
