/*
 * Analytics event for a received proposal, whose params are filled once at construction from
 * ProposalReceivedAttributes.
 */
package via.rider.analytics.events

import com.mparticle.MParticle
import via.rider.analytics.AnalyticsEvent

class ProposalReceivedEvent(uuid: String?, totalProposalCtr: Int?, totalPtProposals:Int?) : AnalyticsEvent() {

    init {
        params.putAll(ProposalReceivedAttributes(uuid, totalProposalCtr, totalPtProposals))
    }

    override val name: String get() {
        return "ProposalReceived"
    }

    override val eventType: String get() {
        // Reported to mParticle as a transaction event.
        return MParticle.EventType.Transaction.toString()
    }
}
