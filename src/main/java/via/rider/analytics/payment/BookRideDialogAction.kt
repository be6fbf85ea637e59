/*
 * Closed set of book-ride dialog actions; each object carries the string sent as the click event's
 * action param.
 */
package via.rider.analytics.payment

internal sealed class BookRideDialogAction(val name: String) {
    object AddCpf : BookRideDialogAction("add_cpf")
    object ChangePm : BookRideDialogAction("change_pm")
    object Ok : BookRideDialogAction("ok")
    object RideCredits : BookRideDialogAction("ride_credits")
    object Viapass : BookRideDialogAction("viapass")
}
