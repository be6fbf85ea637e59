/*
 * Defines the book_ride_dialog_click event, combining the base dialog params with the action taken
 * and its result.
 */
package via.rider.analytics.payment

import via.rider.analytics.screen.ScreenName

internal class BookRideDialogClickEvent(
    proposalId: String?,
    bookRideDialogType: BookRideDialogType,
    bookRideDialogSource: BookRideDialogSource,
    bookRideDialogAction: BookRideDialogAction,
    bookRideDialogResult: BookRideDialogResult,
    accessFrom: ScreenName
) : BaseBookRideDialogEvent(proposalId, bookRideDialogType, bookRideDialogSource, accessFrom) {

    /**
     * Runs after the base init, so action and result are added after the four shared params.
     */
    init {
        putParam("action", bookRideDialogAction.name)
        putParam("result", bookRideDialogResult.name)
    }

    override val name: String
        get() = "book_ride_dialog_click"
}
