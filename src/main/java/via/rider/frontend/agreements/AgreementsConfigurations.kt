/*
 * Maps the agreements payload: an error message and the agreements list.
 */
package via.rider.frontend.agreements

import com.fasterxml.jackson.annotation.JsonProperty

data class AgreementsConfigurations(
        @JsonProperty("error_message") val error: String?,
        @JsonProperty("agreements") val agreementsList: List<AgreementDetails>?
)
