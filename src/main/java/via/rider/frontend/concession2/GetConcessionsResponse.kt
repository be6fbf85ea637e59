/*
 * Jackson binds the keys uuid, concession_ids, form_data, concessions_data and success_message
 * here, and all but concession_ids are handed up to ConcessionsResponse.
 */
package via.rider.frontend.concession2

import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.form.DynamicFormConfig
import via.rider.frontend.form.PageTitles
import via.rider.frontend.response.ConcessionsResponse

/**
 * The parent gets success = null, since this JSON carries no success key; concessionIds lives only
 * on this class.
 */
data class GetConcessionsResponse(
    @JsonProperty("uuid") override val uuid: String?,
    @JsonProperty("concession_ids") val concessionIds: List<Int>?,
    @JsonProperty("form_data") override val concessionActivityTitles: PageTitles?,
    @JsonProperty("concessions_data") override var concessionsSettings: List<DynamicFormConfig>?,
    @JsonProperty("success_message") override val concessionSuccessMessage: String?
) : ConcessionsResponse(
    uuid = uuid,
    concessionsSettings = concessionsSettings,
    concessionSuccessMessage = concessionSuccessMessage,
    concessionActivityTitles = concessionActivityTitles,
    success = null
)
