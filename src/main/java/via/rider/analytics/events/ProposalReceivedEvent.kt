package via.rider.analytics.events

import com.mparticle.MParticle
import via.rider.analytics.AnalyticsEvent

class ProposalReceivedEvent(uuid: String?, totalProposalCtr: Int?, totalPtProposals:Int?) : AnalyticsEvent() {

    init {
        params.putAll(ProposalReceivedAttributes(uuid, totalProposalCtr, totalPtProposals))
    }

    override fun getName(): String {
        return "ProposalReceived"
    }

    override fun getEventType(): String {
        return MParticle.EventType.Transaction.toString()
    }
}
