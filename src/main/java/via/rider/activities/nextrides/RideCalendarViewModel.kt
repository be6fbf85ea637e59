/*
 * Holds the state behind a rides calendar: the display statuses the caller hands in, a tracking
 * id, and a flag that lets the impression event fire only once. It also turns each ride's display
 * status into a dot color. Colors come from the rider configuration's display status map, looked
 * up by the ride's status key and parsed with Color.parseColor. When a lookup fails, the
 * unselected-dot resource color is used instead. setStatuses must be called with a non-empty list
 * before getDisplayColor returns anything but null, and before getDotColor will use configured
 * colors.
 */
package via.rider.activities.nextrides

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import pickup.carts.R
import via.rider.analytics.AnalyticsTracker
import via.rider.h.d.rides.NextRidesImpressionEvent
import via.rider.frontend.assignment.status.DisplayStatusInfo
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesRide
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesRideDetails
import via.rider.infra.logging.ViaLogger
import via.rider.repository.RiderConfigurationRepository
import via.rider.util.DateUtils2
import java.util.Date
import java.util.concurrent.TimeUnit

class RideCalendarViewModel : ViewModel() {
    /**
     * Keyed by each status's type; with duplicate types, associateBy keeps the last entry. Only
     * whether it is null or empty is ever read, as a gate for color lookups.
     */
    private var statusesByType: MutableMap<String?, DisplayStatusInfo>? = null
    private var statuses: List<DisplayStatusInfo>? = null
    /**
     * Cleared after the first impression event, so trackListShown logs at most once per view model
     * instance.
     */
    private var trackingPending = true
    private var trackingId: String? = null

    fun setTrackingId(trackingId: String?) {
        this.trackingId = trackingId
    }

    fun setStatuses(statuses: List<DisplayStatusInfo>?) {
        this.statuses = statuses
        statusesByType = statuses?.let { list ->
            list.associateBy { it.type }.toMutableMap()
        }
    }

    fun trackListShown(rides: ArrayList<PrescheduledRecurringSeriesRide>?) {
        if (trackingPending) {
            // A null list and an empty list both give a count of 0.
            val count = rides?.takeIf { it.isNotEmpty() }?.size ?: 0
            AnalyticsTracker.getInstance().logEvent(
                NextRidesImpressionEvent(trackingId, count)
            )
            trackingPending = false
        }
    }

    fun getDisplayColor(ride: PrescheduledRecurringSeriesRideDetails?, context: Context): Int? {
        val riderConfig = RiderConfigurationRepository.getInstance(context)
        val displayStatusMap: HashMap<String, DisplayStatusInfo> = riderConfig.displayStatusMap
        // Null means no color applies: statuses were not set or are empty, the configuration has
        // no statuses, or the ride has no display status.
        if ((statusesByType == null) || statusesByType!!.isEmpty() || displayStatusMap.isEmpty() || ride == null || ride.displayStatus.isNullOrEmpty()) {
            return null
        }
        return getDotColor(ride, displayStatusMap, context)
    }

    fun getDayDotColors(
        date: Date?,
        context: Context,
        rides: List<PrescheduledRecurringSeriesRide>?
    ): List<Int> {
        val dayColors = ArrayList<Int>()
        val riderConfig = RiderConfigurationRepository.getInstance(context)
        val displayStatusMap: HashMap<String, DisplayStatusInfo> = riderConfig.displayStatusMap

        rides?.forEach { ride ->
            val details = ride.prescheduledRecurringSeriesRideDetails
            details?.let { rideDetails ->
                rideDetails.openingTimeSlotsTs?.let { openingTimeSlotsTs ->
                    val openingTimeSlotMillis = TimeUnit.SECONDS.toMillis(openingTimeSlotsTs)
                    // Adds one dot per ride whose opening slot falls on the given day, in list
                    // order. Rides without details or a timestamp add nothing, and a null rides
                    // list gives an empty result.
                    if (DateUtils2.isSameDay(date, Date(openingTimeSlotMillis))) {
                        val color = getDotColor(rideDetails, displayStatusMap, context)
                        dayColors.add(color)
                    }
                }
            }
        }

        return dayColors
    }

    private fun getDotColor(
        ride: PrescheduledRecurringSeriesRideDetails,
        displayStatusMap: HashMap<String, DisplayStatusInfo>,
        context: Context
    ): Int {
        // This default is kept when statuses were never set, when the status key is missing from
        // the configuration map, when its color is null, or when parsing fails.
        var dotColor: Int = ContextCompat.getColor(context, R.color.scheduled_rides_calendar_unselected_dot)
        if (statusesByType != null) {
            val displayStatus = ride.displayStatus
            if (!displayStatus.isNullOrEmpty() && displayStatusMap.containsKey(displayStatus)) {
                dotColor = displayStatusMap[displayStatus]?.color?.let { parseColorOrDefault(it, dotColor) }
                    ?: dotColor
            }
        }
        return dotColor
    }

    private fun parseColorOrDefault(hexColor: String, defaultColor: Int): Int {
        return try {
            Color.parseColor(hexColor)
        } catch (e: Exception) {
            logger.error("Failed to addBadgeColor", e)
            defaultColor
        }
    }

    companion object {
        private val logger = ViaLogger.getLogger(RideCalendarViewModel::class.java)
    }
}
