/*
 * Closed set of reasons a book-ride dialog appears; each name fills the events' source param.
 */
package via.rider.analytics.payment

internal sealed class BookRideDialogSource(val name: String) {
    object BookWithDebit : BookRideDialogSource("book_with_debit")
    object BookWithoutPm : BookRideDialogSource("book_without_pm")
    object CpfNeeded : BookRideDialogSource("cpf_needed")
}
