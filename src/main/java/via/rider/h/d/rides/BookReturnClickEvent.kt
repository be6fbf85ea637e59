/*
 * Builds the analytics event for a book-return tap on the prescheduled ride confirmation, copying
 * ids from the response only when they are present.
 */
package via.rider.h.d.rides

import via.rider.analytics.AnalyticsEvent
import via.rider.frontend.response.PrescheduledRideResponse

class BookReturnClickEvent(response: PrescheduledRideResponse): AnalyticsEvent() {
    override val name: String
        get() = "prescheduled_ride_book_return_click"

    init {
        params["source"] = "prescheduled_ride_confirmation"

        response.prescheduledRecurringSeries?.id?.let {
            params["prescheduled_recurring_series_id"] = it.toString()
        }

        // Only the first ride of the series supplies this id; an empty or null list adds no key.
        response.prescheduledRecurringSeriesRides?.firstOrNull()?.id?.let {
            params["preschedule_request_id"] = it.toString()
        }
    }
}
