/*
 * Names the flow steps with their title string resources; parseOrNull gives null for null or
 * unknown names, which valueOf would otherwise throw on.
 */
package via.rider.components.tracking

import pickup.carts.R

enum class TrackingStep(val titleResId: Int) {
    DETAILS(R.string.details_header),
    SCHEDULE(R.string.scheduler_header),
    EXTRA_PASSENGERS(R.string.passengers_header),
    PROPOSALS(R.string.proposals_header);

    companion object {
        @JvmStatic
        fun parseOrNull(name: String?) = if (name != null && isValidName(name)) TrackingStep.valueOf(name) else null

        fun isValidName(name: String) = values().any { it.name == name }
    }
}
