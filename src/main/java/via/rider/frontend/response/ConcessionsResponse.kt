/*
 * Abstract base for concession responses that maps snake_case JSON keys onto overridable
 * properties. The uuid is also forwarded to BaseResponse.
 */
package via.rider.frontend.response

import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.form.DynamicFormConfig
import via.rider.frontend.form.PageTitles
import via.rider.infra.frontend.response.BaseResponse

abstract class ConcessionsResponse(
    @JsonProperty("uuid") open val uuid: String?,
    @JsonProperty("concessions_data") open var concessionsSettings: List<DynamicFormConfig>?,
    @JsonProperty("success_message") open val concessionSuccessMessage: String?,
    @JsonProperty("form_data") open val concessionActivityTitles: PageTitles?,
    @JsonProperty("success") open val success: Boolean?,
) : BaseResponse(uuid)
