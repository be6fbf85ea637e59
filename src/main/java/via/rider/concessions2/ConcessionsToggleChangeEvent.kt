/*
 * Builds the concessions toggle change analytics event, with a fixed name and mParticle's Other
 * event type. A nested map turns the constructor arguments into attributes, and the init block
 * merges them into the params inherited from AnalyticsEvent.
 */
package via.rider.concessions2

import com.mparticle.MParticle
import via.rider.analytics.AnalyticsEvent

class ConcessionsToggleChangeEvent(toggleName: String?, toggleStateResult: String, toggleLocation: String, requiredFields: String?,
                                   optionalFields: String?) : AnalyticsEvent() {
    override val eventType: String get() {
        return MParticle.EventType.Other.toString()
    }

    override val name: String get() {
        return "concessions_toggle_change"
    }

    /**
     * The map's values are nullable, so a null toggleName is still stored under toggle_name.
     */
    internal class ConcessionsToggleChangeAttributes(
        toggleName: String?, toggleStateResult: String, toggleLocation: String, requiredFields: String?,
        optionalFields: String?
    ) :
        HashMap<String, String?>() {
        init {
            put("toggle_name", toggleName)
            put("toggle_state_result", toggleStateResult)
            put("toggle_location", toggleLocation)
            // Field lists that are null or empty are left out entirely. For example, a
            // requiredFields of "" adds no list_fields_required key.
            if(!requiredFields.isNullOrEmpty()) {
                put("list_fields_required", requiredFields)
            }
            if(!optionalFields.isNullOrEmpty()) {
                put("list_fields_optional", optionalFields)
            }
        }
    }

    init {
        params.putAll(
            ConcessionsToggleChangeAttributes(toggleName, toggleStateResult, toggleLocation, requiredFields, optionalFields)
        )
    }
}
