/*
 * Dialog outcomes whose names are sent as the click event's result param.
 */
package via.rider.analytics.payment

internal sealed class BookRideDialogResult(val name: String) {
    object Back : BookRideDialogResult("back")
    object Confirm : BookRideDialogResult("confirm")
}
