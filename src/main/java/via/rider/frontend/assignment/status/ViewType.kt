/*
 * Two view kinds, plus a helper that checks whether a string names one of them.
 */
package via.rider.frontend.assignment.status

enum class ViewType {
    RIDE_LIST,
    CALENDAR;

    companion object {
        @JvmStatic
        fun containsType(str: String?): Boolean {
            // The match is exact and case-sensitive: "CALENDAR" returns true, while "calendar" and
            // null return false.
            for (type in values()) {
                if (type.name == str) {
                    return true
                }
            }
            return false
        }
    }
}
