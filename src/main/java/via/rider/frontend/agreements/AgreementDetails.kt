/*
 * Maps one agreement from JSON: id, title, link and its description parts.
 */
package via.rider.frontend.agreements

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * required falls back to true only when a caller omits it.
 */
data class AgreementDetails(
        @JsonProperty("id") val id: String?,
        @JsonProperty("title") val title: String?,
        @JsonProperty("required") val required: Boolean? = true,
        @JsonProperty("url") val url: String?,
        @JsonProperty("description") val agreementDescriptionList: List<AgreementDescription>?)
