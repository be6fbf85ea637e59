/*
 * Pairs an optional MultiLeg with mutable header, footer and title settings.
 */
package via.rider.frontend.callToAction

data class MultiLegViewWrapper(
    val multiLeg: MultiLeg? = null,
    var isHeader: Boolean = false,
    var isFooter: Boolean = false,
    var requestedTitle: String? = null
)
