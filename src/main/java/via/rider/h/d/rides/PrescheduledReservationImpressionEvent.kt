/*
 * Reuses the confirmation impression payload for an edited ride, under its own event name.
 */
package via.rider.h.d.rides

import via.rider.frontend.response.PrescheduledRideResponse

class PrescheduledReservationImpressionEvent(response: PrescheduledRideResponse): PrescheduledConfirmationImpressionEvent(response) {
    override val name: String
        get() = "prescheduled_ride_reservation_impression"

    /**
     * Because this is a getter, the base init already reads edit_ride as the origin.
     */
    override val origin: String
        get() = "edit_ride"
}
