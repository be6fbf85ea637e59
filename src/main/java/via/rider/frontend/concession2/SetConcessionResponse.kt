/*
 * Jackson binds the keys uuid, success, concessions_data and success_message here and hands each
 * one up to ConcessionsResponse.
 */
package via.rider.frontend.concession2

import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.form.DynamicFormConfig
import via.rider.frontend.response.ConcessionsResponse

/**
 * concessionActivityTitles goes to the parent as null, because no form_data key is read here.
 */
data class SetConcessionResponse(
    @JsonProperty("uuid") override val uuid: String?,
    @JsonProperty("success") override val success: Boolean?,
    @JsonProperty("concessions_data") override var concessionsSettings: List<DynamicFormConfig>?,
    @JsonProperty("success_message") override val concessionSuccessMessage: String?
) : ConcessionsResponse(
    uuid = uuid,
    concessionsSettings = concessionsSettings,
    concessionSuccessMessage = concessionSuccessMessage,
    concessionActivityTitles = null,
    success = success
)
