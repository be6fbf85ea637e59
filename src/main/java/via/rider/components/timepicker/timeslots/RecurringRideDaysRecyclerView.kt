/*
 * A horizontal RecyclerView that owns a RecurringDaysAdapter and passes it days, operating days,
 * selections and a selection listener. Whenever the selection is set from code or changes through
 * the listener, it rewrites its own content description from the selected days, and
 * RecurringRideDaysLayout then reads that description. Each method casts the adapter with as?, so
 * the calls do nothing if another adapter is installed.
 */
package via.rider.components.timepicker.timeslots

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pickup.carts.R
import via.rider.components.timepicker.timeslots.RecurringDay.WeekDay

class RecurringRideDaysRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = RecurringDaysAdapter()
    }

    fun setDays(days: List<RecurringDay>) {
        (getAdapter() as? RecurringDaysAdapter)?.setDays(days)
    }

    fun setSelectedDays(selectedDays: List<RecurringDay>?) {
        val daysAdapter = getAdapter() as? RecurringDaysAdapter
        if (daysAdapter != null) {
            daysAdapter.setSelectedDays(selectedDays)
            // The description is built from the adapter's selectedDays after the update, not from
            // the argument, so it reflects what the adapter kept.
            setDaysContentDescription(daysAdapter.selectedDays)
        }
    }

    fun setSelectedDay(startDayIndex: Int) {
        val daysAdapter = getAdapter() as? RecurringDaysAdapter
        if (daysAdapter != null) {
            daysAdapter.selectSingleDay(startDayIndex)
            setDaysContentDescription(daysAdapter.selectedDays)
        }
    }

    fun setOperatingDays(daysOfWeek: List<WeekDay>?) {
        (getAdapter() as? RecurringDaysAdapter)?.setOperatingDays(daysOfWeek)
    }

    fun setOnDaysSelectedListener(onDaysSelectedListener: TimeSlotsListener) {
        (getAdapter() as? RecurringDaysAdapter)?.setOnDaysSelectedListener { selectedDays ->
            setDaysContentDescription(selectedDays)
            // The description is updated before the outer listener runs, so a listener that reads
            // contentDescription sees the new selection.
            onDaysSelectedListener.onTimeSlotsLoaded(
                selectedDays
            )
        }
    }

    private fun setDaysContentDescription(days: List<RecurringDay>?) {
        val builder = StringBuilder()
        // Each selected day's full name is followed by a space, then the talkback_selected string.
        // In an English locale, Monday and Friday give "Monday Friday " followed by that string.
        // Null or empty input sets an empty description.
        if (days != null && !days.isEmpty()) {
            for (day in days) {
                builder.append(day.fullDayName)
                builder.append(" ")
            }
            builder.append(context.getString(R.string.talkback_selected))
        }
        setContentDescription(builder)
    }
}
