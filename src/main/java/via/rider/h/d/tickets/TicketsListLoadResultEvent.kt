/*
 * Analytics event for the outcome of loading the ticket list, typed as mParticle Other, with the
 * source, result and ticket count passed in as strings.
 */
package via.rider.h.d.tickets

import com.mparticle.MParticle
import via.rider.analytics.AnalyticsEvent

class TicketsListLoadResultEvent(
    source: String, result: String,
    numOfTickets: String
): AnalyticsEvent() {
    override val eventType: String
        get() = MParticle.EventType.Other.toString()

    override val name: String
        get() = "tickets_list_load_result"

    init {
        // The nested map collects the three values under fixed keys, and putAll then copies them
        // into params.
        this.params.putAll(TicketsListLoadResultParams(source, result, numOfTickets))
    }

    class TicketsListLoadResultParams(
        source: String, result: String,
        numOfTickets: String
    ): HashMap<String, String>() {
        init {
            put("source", source)
            put("result", result)
            put("num_of_tickets", numOfTickets)
        }
    }
}
