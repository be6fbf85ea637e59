/*
 * Defines the book_ride_dialog_impression event, adding no params beyond the base dialog ones;
 * unlike the click event, proposalId is non-null here.
 */
package via.rider.analytics.payment

import via.rider.analytics.screen.ScreenName

internal class BookRideDialogImpressionEvent(
    proposalId: String,
    bookRideDialogType: BookRideDialogType,
    bookRideDialogSource: BookRideDialogSource,
    accessFrom: ScreenName
) : BaseBookRideDialogEvent(proposalId, bookRideDialogType, bookRideDialogSource, accessFrom) {
    override val name: String
        get() = "book_ride_dialog_impression"
}
