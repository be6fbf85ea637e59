/*
 * Collects string attributes for a public-transport route impression, describing the route's legs
 * by their count and a list of types.
 */
package via.rider.analytics.events.ride

class PublicTransportRouteImpressionAttributes(
    legsNumber: Int,
    legTypes: ArrayList<String>,
    proposalId: Long?,
    proposalUuid: String?
) : HashMap<String?, String?>() {
    init {
        put("legs_number", legsNumber.toString())
        // ArrayList.toString gives bracketed text, e.g. [bus, walk].
        put("leg_types", legTypes.toString())
        // A missing id stays null rather than becoming the text "null".
        put("proposal_id", proposalId?.toString())
        put("proposal_uuid", proposalUuid)
    }
}
