/*
 * Hosts the recurring-ride day picker. It inflates its layout, fills the day list starting at the
 * locale's first day of the week, and forwards days, operating days, selections and a selection
 * listener to the inner RecurringRideDaysRecyclerView. After each selection change it rebuilds its
 * own content description from the title text plus the list's description, so the accessibility
 * text follows the selection.
 */
package via.rider.components.timepicker.timeslots

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.joda.time.LocalDate
import pickup.carts.R
import via.rider.components.CustomTextView
import via.rider.components.timepicker.timeslots.RecurringDay.WeekDay
import via.rider.infra.logging.ViaLogger

class RecurringRideDaysLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.recurring_ride_days_layout, this, true)
        // populateDays runs inside init, before any later property initializer. This works only
        // because dateFormat and firstDayOfWeek are getters computed on each access rather than
        // stored fields.
        populateDays()
    }

    private val dateFormat: SimpleDateFormat
        get() = SimpleDateFormat("EEEEE", Locale.getDefault())

    private val firstDayOfWeek: Int
        get() {
            val calendar = Calendar.getInstance()
            // Calendar numbers the days from Sunday = 1; convert to Monday = 1 ... Sunday = 7
            var currentDayOfWeek = calendar.firstDayOfWeek
            // A Sunday-first locale gives 1, then (1+5)%7 = 6, then 7 (Sunday). A Monday-first
            // locale gives 2, then 0, then 1 (Monday).
            currentDayOfWeek = (currentDayOfWeek + 5) % 7
            return currentDayOfWeek + 1
        }

    private fun formatDayName(index: Int): String {
        // withDayOfWeek picks that weekday within the current week, so only the weekday matters
        // when the date is formatted with the EEEEE pattern in the default locale.
        val date = LocalDate.now().withDayOfWeek(index).toDate()
        return dateFormat.format(date)
    }

    fun populateDays() {
        val days = ArrayList<RecurringDay>()
        var currentDayOfWeek = firstDayOfWeek
        var i = 1
        while (i <= 7) {
            val letter = formatDayName(currentDayOfWeek)
            val name = RecurringDay.getDayName(currentDayOfWeek)
            // The !! holds because currentDayOfWeek always lies in 1..7, which DAY_NAMES fully
            // covers.
            days.add(RecurringDay(currentDayOfWeek, letter, name!!))
            // Stepping through a real date wraps Sunday (7) to Monday (1), so seven steps visit
            // each weekday once. Starting at 7 yields 7, 1, 2, 3, 4, 5, 6.
            currentDayOfWeek = LocalDate.now().withDayOfWeek(currentDayOfWeek).plusDays(1).dayOfWeek().get()
            i++
        }
        setDays(days)
    }

    private fun setDays(days: List<RecurringDay>) {
        findViewById<RecurringRideDaysRecyclerView>(R.id.rvRecurringRideDays).setDays(days)
    }

    fun setOnDaysSelectedListener(onDaysSelectedListener: TimeSlotsListener) {
        // The recycler view updates its own description before calling this wrapper. This wrapper
        // then forwards the selection and reads that fresh description into the layout's one.
        findViewById<RecurringRideDaysRecyclerView>(R.id.rvRecurringRideDays).setOnDaysSelectedListener {
            onDaysSelectedListener.onTimeSlotsLoaded(it)
            updateContentDescription()
        }
    }

    /**
     * Unlike the selection setters, this does not refresh the content description.
     */
    fun setOperatingDays(operatingDays: List<WeekDay>?) {
        findViewById<RecurringRideDaysRecyclerView>(R.id.rvRecurringRideDays).setOperatingDays(
            operatingDays
        )
    }

    fun setSelectedDays(selectedDays: List<RecurringDay>?) {
        findViewById<RecurringRideDaysRecyclerView>(R.id.rvRecurringRideDays).setSelectedDays(
            selectedDays
        )
        updateContentDescription()
    }

    fun setSelectedStartDate(startTime: Date) {
        // Only the weekday of the date is used, in Joda numbering (Monday = 1 ... Sunday = 7),
        // which matches RecurringDay.index.
        val startTimeDateTime = LocalDate.fromDateFields(startTime)
        val startDayIndex = startTimeDateTime.dayOfWeek
        findViewById<RecurringRideDaysRecyclerView>(R.id.rvRecurringRideDays).setSelectedDay(
            startDayIndex
        )
        updateContentDescription()
    }

    private fun updateContentDescription() {
        // The description is built as the title, a space, and then the list's current description.
        val builder = StringBuilder()
        builder.append(findViewById<CustomTextView>(R.id.tvTitle).text)
        builder.append(" ")
        builder.append(
            findViewById<RecurringRideDaysRecyclerView>(R.id.rvRecurringRideDays).contentDescription
        )
        contentDescription = builder.toString()
        LOGGER.debug("contentDescription $contentDescription")
    }

    companion object {
        private val LOGGER = ViaLogger.getLogger(
            RecurringRideDaysLayout::class.java
        )
    }
}
