/*
 * Purchase confirmation outcomes whose names fill the result param of credit confirmation clicks.
 */
package via.rider.analytics.payment

internal sealed class PurchaseConfirmationResult(val name: String) {
    object Cancel : PurchaseConfirmationResult("cancel")
    object Confirm : PurchaseConfirmationResult("confirm")
}
