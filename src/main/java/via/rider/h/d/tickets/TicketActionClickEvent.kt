/*
 * Analytics event for a ticket action, typed as mParticle Other; its single action parameter is
 * built in a nested map and then copied into params.
 */
package via.rider.h.d.tickets

import com.mparticle.MParticle
import via.rider.analytics.AnalyticsEvent

class TicketActionClickEvent(action: String): AnalyticsEvent() {
    override val eventType: String
        get() = MParticle.EventType.Other.toString()

    override val name: String
        get() = "ticket_action_click"

    init {
        params.putAll(TicketActionParams(action))
    }

    class TicketActionParams(action: String): HashMap<String, String>() {
        init {
            put("action", action)
        }
    }
}
