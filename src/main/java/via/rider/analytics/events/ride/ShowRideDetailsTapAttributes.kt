/*
 * Builds attributes for a ride-details tap, where is_prescheduled is always "No" and stage_in_ride
 * is always present with a null value.
 */
package via.rider.analytics.events.ride

import via.rider.frontend.assignment.RideStatus

class ShowRideDetailsTapAttributes(
    status: RideStatus,
    proposalId: Any?,
    proposalUuid: String?) : HashMap<String, String?>() {

    init {
        put("is_prescheduled", "No")
        put("stage_in_ride", null)
        // proposalId may be of any type; its toString text is stored, or null.
        put("proposal_id", proposalId?.toString())
        put("proposal_uuid", proposalUuid)
    }
}
