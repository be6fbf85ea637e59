/*
 * Models one weekday in a recurring-ride picker: its index, short letter, name, and mutable flags
 * for selection, start day and operation. Indices run from Monday = 1 to Sunday = 7, matching
 * Joda-Time's numbering, which fullDayName and the DAY_NAMES lookup both rely on. Equality and
 * hashing cover every field, including the mutable flags.
 */
package via.rider.components.timepicker.timeslots

import java.io.Serializable
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

class RecurringDay(
    val index: Int,
    val letter: String,
    val name: String,
    var selected: Boolean = false,
    var isStartDay: Boolean = false,
    var isOperating: Boolean = true
) {

    /**
     * Full localized name of this day of the week
     */
    val fullDayName: String
        get() = DateTimeFormat.forPattern("EEEE").print(LocalDate.now().withDayOfWeek(index).toDate().time)

    /**
     * Week day with its day number (Monday = 1 ... Sunday = 7)
     */
    enum class WeekDay(val dayNumber: Int) : Serializable {
        // The constants are declared Sunday first, so ordinal order differs from dayNumber. Map to
        // a day index with dayNumber, not ordinal.
        Sunday(7), Monday(1), Tuesday(2), Wednesday(3), Thursday(4), Friday(5), Saturday(6)
    }

    override fun toString(): String {
        return "DayOfWeek(index=$index, letter='${letter}', name='$name', selected=$selected, isStartDay=$isStartDay, isOperating=$isOperating)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecurringDay) return false

        // Because the flags are mutable, toggling selected on a day held in a hash set or map key
        // changes its hash, and the day may no longer be found.
        if (index != other.index) return false
        if (letter != other.letter) return false
        if (name != other.name) return false
        if (selected != other.selected) return false
        if (isStartDay != other.isStartDay) return false
        if (isOperating != other.isOperating) return false

        return true
    }

    override fun hashCode(): Int {
        var result = index
        result = 31 * result + letter.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + if (selected) 1 else 0
        result = 31 * result + if (isStartDay) 1 else 0
        result = 31 * result + if (isOperating) 1 else 0
        return result
    }

    companion object {

        /**
         * Returns null for any index outside 1..7, such as 0 or 8.
         */
        fun getDayName(index: Int): String? {
            return DAY_NAMES[index]
        }

        /**
         * Mapping index to day strings
         *
         */
        private val DAY_NAMES = mapOf(
            1 to "Monday",
            2 to "Tuesday",
            3 to "Wednesday",
            4 to "Thursday",
            5 to "Friday",
            6 to "Saturday",
            7 to "Sunday"
        )
    }
}
