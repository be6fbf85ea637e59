/*
 * Holds a proposal-received event's attributes as strings under snake_case keys.
 */
package via.rider.analytics.events

class ProposalReceivedAttributes(uuid: String?, totalProposalCtr: Int?, totalPtProposals: Int?) : HashMap<String, String?>() {
    init {
        put("uuid", uuid)
        // A null count is stored as the text "null", not as a null value.
        put("total_proposal_ctr", totalProposalCtr.toString())
        put("total_pt_proposals", totalPtProposals.toString())
    }
}
