/*
 * Builds the concessions list impression analytics event. The constructor's four strings are
 * packed into a string map, and the init block copies that map into the params inherited from
 * AnalyticsEvent. The name and eventType values come from fixed getters.
 */
package via.rider.concessions2

import com.mparticle.MParticle
import via.rider.analytics.AnalyticsEvent

class ConcessionsListImpressionEvent(source: String, status: String, concessionsListOn: String, concessionsListOff: String) :
    AnalyticsEvent() {
    override val eventType: String get() {
        return MParticle.EventType.Other.toString()
    }

    override val name: String get() {
        return "concessions_list_impression"
    }

    init {
        // All four values are always written under snake_case keys, empty strings included.
        params.putAll(ConcessionsListImpressionAttributes(
            source,
            status,
            concessionsListOn,
            concessionsListOff
        ))
    }

    internal class ConcessionsListImpressionAttributes(
        source: String,
        status: String,
        concessionsListOn: String,
        concessionsListOff: String
    ) :
        HashMap<String, String>() {
        init {
            put("source", source)
            put("status", status)
            put("concessions_list_on", concessionsListOn)
            put("concessions_list_off", concessionsListOff)
        }
    }
}
