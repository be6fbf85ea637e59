/*
 * Builds the concessions toggle change result event, which has a fixed name and mParticle's Other
 * event type. The nested attribute map is filled from the constructor arguments and then copied,
 * during init, into the params inherited from AnalyticsEvent.
 */
package via.rider.concessions2

import com.mparticle.MParticle
import via.rider.analytics.AnalyticsEvent

class ConcessionsToggleChangeResultEvent(toggleName: String?, toggleStateResult: String, result: String, requiredFields: String?,
                                         optionalFields: String?) : AnalyticsEvent() {
    override val eventType: String get() {
        return MParticle.EventType.Other.toString()
    }

    override val name: String get() {
        return "concessions_toggle_change_result"
    }

    internal class ConcessionsToggleChangeResultAttributes(
        toggleName: String?, toggleStateResult: String, result: String, requiredFields: String?,
        optionalFields: String?
    ) :
        HashMap<String, String?>() {
        init {
            // toggle_name is stored even when it is null, because this map's values are nullable.
            put("toggle_name", toggleName)
            put("toggle_state_result", toggleStateResult)
            put("result", result)
            // Each field list is added only when it is non-null and non-empty. For example, a null
            // optionalFields leaves list_fields_optional absent from the params.
            if(!requiredFields.isNullOrEmpty()) {
                put("list_fields_required", requiredFields)
            }
            if(!optionalFields.isNullOrEmpty()) {
                put("list_fields_optional", optionalFields)
            }
        }
    }

    init {
        params.putAll(ConcessionsToggleChangeResultAttributes(
            toggleName,
            toggleStateResult,
            result,
            requiredFields,
            optionalFields
        ))
    }
}
