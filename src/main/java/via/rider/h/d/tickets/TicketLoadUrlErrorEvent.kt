/*
 * Analytics event for a ticket URL load failure, typed as mParticle Other.
 */
package via.rider.h.d.tickets

import com.mparticle.MParticle
import via.rider.analytics.AnalyticsEvent

class TicketLoadUrlErrorEvent: AnalyticsEvent() {
    override val eventType: String
        get() = MParticle.EventType.Other.toString()

    override val name: String
        get() = "ticket_load_url_error"

    init {
        // The copied map is empty, so this adds no entries.
        params.putAll(TicketLoadUrlErrorParams())
    }

    // Carries no parameters.
    class TicketLoadUrlErrorParams: HashMap<String, String>()
}
