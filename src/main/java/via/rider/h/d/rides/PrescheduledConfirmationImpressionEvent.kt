/*
 * Builds the prescheduled ride confirmation impression by filling a temporary map from the
 * response's pickup and dropoff windows, series id and return-booking flag, then copying that map
 * into params in one call.
 */
package via.rider.h.d.rides

import via.rider.analytics.AnalyticsEvent
import via.rider.frontend.response.PrescheduledRideResponse

open class PrescheduledConfirmationImpressionEvent(response: PrescheduledRideResponse): AnalyticsEvent() {
    override val name: String
        get() = "prescheduled_ride_confirmation_impression"

    /**
     * This is read in the init block during base construction, so an override must be a computed
     * getter, because a stored override would still be unset when the init runs.
     */
    open val origin = "book_ride"

    init {
        params.putAll(HashMap<String, String>().apply {
            put("origin", origin)

            // Each timestamp key is added only when its value is present.
            response.pickupStartTimestamp?.let {
                put("pickup_start_time", it.toString())
            }

            response.pickupEndTimestamp?.let {
                put("pickup_end_time", it.toString())
            }

            response.dropoffStartTimestamp?.let {
                put("dropoff_start_time", it.toString())
            }

            response.dropoffEndTimestamp?.let {
                put("dropoff_end_time", it.toString())
            }

            response.prescheduledRecurringSeries?.id?.let {
                put("preschedule_request_id", it.toString())
            }

            // Null and empty button text both give No.
            val isButtonTextEmpty = response.bookReturnButtonText.isNullOrEmpty()
            put("allow_rider_app_book_return", if (isButtonTextEmpty) {
                "No"
            } else {
                "Yes"
            })

            response.prescheduledRecurringSeries?.id?.let {
                put("prescheduled_recurring_series_id", it.toString())
            }
        })
    }
}
