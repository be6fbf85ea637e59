/*
 * Dialog types for book-ride events; booking_blocker is the sole one.
 */
package via.rider.analytics.payment

internal sealed class BookRideDialogType(val name: String) {
    object BookingBlocker : BookRideDialogType("booking_blocker")
}
