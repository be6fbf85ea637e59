/*
 * Shows one letter per recurring day in a RecyclerView and keeps each day's selected, start-day
 * and operating flags on the RecurringDay objects themselves. setDays loads the list and
 * setOperatingDays recomputes which days are enabled, so these two can be called in either order.
 * A tap, setSelectedDays or selectSingleDay changes the flags and reports selectedDays to the
 * listener through onTimeSlotsLoaded. Every change ends with a full notifyDataSetChanged.
 */
package via.rider.components.timepicker.timeslots

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pickup.carts.R
import via.rider.ViewIds
import via.rider.components.CustomTextView
import via.rider.infra.logging.ViaLogger

class RecurringDaysAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class DayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The view is looked up as CustomTextView but kept as TextView, and binding sets its text,
         * state and click handler.
         */
        val textView: TextView = view.findViewById<CustomTextView>(ViewIds.tvDay)

    }

    companion object {
        private val LOGGER = ViaLogger.getLogger(RecurringDaysAdapter::class.java)
    }

    /**
     * With no listener set, dispatchSelectedDays does nothing.
     */
    private var daysSelectedListener: TimeSlotsListener? = null
    private var operatingDays: List<RecurringDay.WeekDay>? = null
    /**
     * addAll keeps the caller's RecurringDay references, so flag changes made here also show on
     * the caller's objects.
     */
    private val days = ArrayList<RecurringDay>()

    private fun dispatchSelectedDays() {
        daysSelectedListener?.onTimeSlotsLoaded(selectedDays)
    }

    // Days are enabled only when they are in the operating days list; no list means every day operates
    private fun updateSelectionState() {
        val operatingDays = operatingDays
        if (operatingDays.isNullOrEmpty()) {
            days.forEach { recurringDay ->
                recurringDay.isOperating = true
            }
            return
        }

        // Clearing every flag first means a day missing from a new operating list loses the flag
        // it had before.
        days.forEach { recurringDay ->
            recurringDay.isOperating = false
        }

        // For example, operating days with dayNumber 1 and 3 enable only the days whose index is 1
        // or 3.
        days.forEach { recurringDay ->
            val isAvailable = operatingDays.any { operatingDay ->
                recurringDay.index == operatingDay.dayNumber
            }
            if (isAvailable) {
                recurringDay.isOperating = true
            }
        }
    }

    fun setOperatingDays(operatingDays: List<RecurringDay.WeekDay>?) {
        this.operatingDays = operatingDays
        updateSelectionState()
        notifyDataSetChanged()
        LOGGER.debug("setOperatingDays items: $days")
    }

    /**
     * A start day counts as selected even when its selected flag is false, and the result keeps
     * the order of days.
     */
    val selectedDays: List<RecurringDay> get() = days.filter { it.selected || it.isStartDay }

    override fun getItemCount(): Int = days.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val day = days[position]
        val dayHolder = holder as DayViewHolder
        dayHolder.textView.text = day.letter
        dayHolder.textView.isSelected = day.selected || day.isStartDay
        // A start day is drawn selected but disabled, so it cannot be toggled off, and
        // non-operating days cannot be tapped.
        dayHolder.textView.isEnabled = !day.isStartDay && day.isOperating
        dayHolder.textView.contentDescription = day.fullDayName
        // toggle the day's selection when it is tapped and report the selected days
        dayHolder.textView.setOnClickListener { view ->
            if (!view.isEnabled) return@setOnClickListener

            // The new view state is copied to the model so a later rebind shows the same
            // selection.
            view.isSelected = !view.isSelected
            day.selected = view.isSelected
            dispatchSelectedDays()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.recurring_ride_item_layout,
            parent,
            false
        )
        return DayViewHolder(view)
    }

    /**
     * Replaces the whole list but does not notify the listener.
     */
    fun setDays(days: List<RecurringDay>) {
        LOGGER.debug("setDays $days")
        this.days.clear()
        this.days.addAll(days)
        updateSelectionState()
        notifyDataSetChanged()
    }

    /**
     * Only sets selected to true for days whose index matches; other days keep their flag, and
     * null does nothing at all.
     */
    fun setSelectedDays(selectedDays: List<RecurringDay>?) {
        selectedDays?.let { selectedDaysList ->
            days.map { day ->
                selectedDaysList.find { it.index == day.index }?.let {
                    day.selected = true
                }
            }
            LOGGER.debug("setSelectedDays items: $days")
            dispatchSelectedDays()
            notifyDataSetChanged()
        }
    }

    fun setOnDaysSelectedListener(onDaysSelectedListener: TimeSlotsListener) {
        daysSelectedListener = onDaysSelectedListener
    }

    /**
     * Exactly the day with this index becomes the start day; an index that matches no day clears
     * every start day.
     */
    fun selectSingleDay(dayIndex: Int) {
        days.forEach { day ->
            day.isStartDay = day.index == dayIndex
        }
        dispatchSelectedDays()
        notifyDataSetChanged()
    }
}
