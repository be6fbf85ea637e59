/*
 * Shared base for book-ride dialog events: its init writes proposal_id, type, source and
 * access_from_screen params before any subclass init adds its own.
 */
package via.rider.analytics.payment

import via.rider.analytics.AnalyticsEvent
import via.rider.analytics.screen.ScreenName

internal abstract class BaseBookRideDialogEvent(
    proposalId: String?,
    bookRideDialogType: BookRideDialogType,
    bookRideDialogSource: BookRideDialogSource,
    accessFrom: ScreenName
) : AnalyticsEvent() {
    init {
        putParam("proposal_id", proposalId)
        putParam("type", bookRideDialogType.name)
        putParam("source", bookRideDialogSource.name)
        putParam("access_from_screen", accessFrom.value)
    }
}
